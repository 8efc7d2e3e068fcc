/*
 * Robolectric tests that launch ConfirmOrderActivity with an order extra, let the main looper run,
 * and then read the OrderInfoFragment's public views. They check which texts appear, which blocks
 * and block groups are hidden, and how the order status, preferences and confirmationRequired
 * change the screen. Tests change process-wide state: the FieldSelector sets, confirmationRequired
 * and the default shared preferences. resetSharedState restores the first two after every test.
 */
package com.brasara.performer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.brasara.bundle.FieldSelector;
import com.brasara.bundle.Order;
import com.brasara.bundle.OrderField;
import com.brasara.bundle.OrderStatus;
import com.brasara.performer.fragment.OrderInfoFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.EnumSet;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoFragmentTest {
    /**
     * Matches no OrderStatus id (0 to 3), and the tests expect such an order to use
     * activeOrderFields.
     */
    private static final int ACTIVE = 5;

    /**
     * The activity from the latest start; each start replaces it, and tests use it for resources
     * and shadows.
     */
    private ConfirmOrderActivity activity;

    /**
     * The selections are singletons with live sets, so a field removed in one test would stay
     * hidden in later tests without this. Adding every field back undoes any removal.
     */
    @After
    public void resetSharedState() {
        ConfirmOrderActivity.confirmationRequired = false;
        FieldSelector.getInstance().newOrderFields.getSelected().addAll(EnumSet.allOf(OrderField.class));
        FieldSelector.getInstance().activeOrderFields.getSelected().addAll(EnumSet.allOf(OrderField.class));
    }

    /**
     * Every field is filled so each block has data, and tests change one field to reach an edge.
     * DateSupply stays null, so the supply date should show the placeholder. Description begins
     * with AddressFrom, which the screen is expected to strip.
     */
    private static Order order() {
        Order order = new Order();
        order.Status = ACTIVE;
        order.TariffName = "Comfort";
        order.SectorName = "North";
        order.Phone = "+15550123";
        order.AddressFrom = "Main St 5";
        order.AddressTo = "Airport";
        order.DateCreate = "01.08.2026";
        order.DateCreateTime = "10:15";
        order.DateSupplyTime = "10:30";
        order.Description = "Main St 5 entrance 2";
        order.DistanceKiloMeters = 12345;
        order.Cost = 150;
        order.Options = new String[] {"Child seat", "Pet"};
        order.Discounts = new Order.Discount();
        order.Discounts.hint = "10% off";
        return order;
    }

    /** Starts the app as Android would: the intent reaches the activity through a Parcel. */
    private OrderInfoFragment start(Intent intent) {
        // Writing and reading the intent sends the Order extra through writeToParcel and
        // Order.CREATOR, as on a device.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel before reading; otherwise reading would start after the written data.
        parcel.setDataPosition(0);
        activity = Robolectric.buildActivity(ConfirmOrderActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        parcel.recycle();
        // Runs queued main-thread work, such as the fragment commit, before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The activity added the fragment to android.R.id.content, so it is found by that id.
        return (OrderInfoFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private OrderInfoFragment start(Order order) {
        // The order goes under the "order" extra, which the activity passes on to the fragment as
        // arguments.
        return start(new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class).putExtra("order", order));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void showsTheOrder() {
        OrderInfoFragment fragment = start(order());

        assertEquals(View.VISIBLE, fragment.rootView.getVisibility());
        assertEquals("Comfort", text(fragment.tariffLabel));
        assertEquals("North", text(fragment.sectorLabel));
        // DistanceKiloMeters is in metres, so 12345 is expected to show as "12.35 km".
        assertEquals("12.35 km", text(fragment.routeLengthLabel));
        Spanned from = (Spanned) fragment.fromLabel.getText();
        assertEquals("Main St 5", from.toString());
        // The pickup address is expected to carry exactly one UnderlineSpan.
        assertEquals(1, from.getSpans(0, from.length(), UnderlineSpan.class).length);
        assertEquals("Airport", text(fragment.toLabel));
        assertEquals("01.08.2026", text(fragment.dateCreateLabel));
        assertEquals("10:15", text(fragment.timeCreateLabel));
        assertEquals("150.00", text(fragment.priceLabel));
        assertEquals(activity.getString(R.string.temp_string), text(fragment.dateSupplyLabel));
        assertEquals("10:30", text(fragment.timeSupplyLabel));
        assertEquals("+15550123", text(fragment.clientNumberLabel));
        // The leading pickup address "Main St 5" is removed from "Main St 5 entrance 2", leaving
        // "entrance 2".
        assertEquals("entrance 2", text(fragment.descriptionLabel));
        assertEquals("Child seat\nPet", text(fragment.optionsLabel));
        assertEquals("10% off", text(fragment.discountHintLabel));
        for (View block : new View[] {fragment.tariffBlock, fragment.sectorBlock, fragment.routeBlock,
                fragment.dateSupplyBlock, fragment.clientNumberBlock, fragment.descriptionBlock,
                fragment.optionsBlock, fragment.discountHintBlock}) {
            assertEquals(View.VISIBLE, block.getVisibility());
        }
        // An order that is not a pre-order gets the panel_shape background.
        assertEquals(R.drawable.panel_shape, shadowOf(fragment.rootView.getBackground()).getCreatedFromResId());
    }

    @Test
    public void showsAnotherOrder() {
        OrderInfoFragment fragment = start(order());
        Order other = order();
        other.TariffName = "Business";
        other.Options = null;

        // setOrder is called on a fragment already on screen; the idle that follows lets any
        // posted view update run.
        fragment.setOrder(other);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Business", text(fragment.tariffLabel));
        // With Options null the options block is hidden.
        assertEquals(View.GONE, fragment.optionsBlock.getVisibility());

        // Removing a field from the live set takes effect on the next setOrder without restarting
        // the activity.
        FieldSelector.getInstance().activeOrderFields.getSelected().remove(OrderField.ClientPhoneNumber);
        fragment.setOrder(order());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, fragment.clientNumberBlock.getVisibility());
    }

    @Test
    public void withoutAnOrderShowsPlaceholdersAndStaysInvisible() {
        // Without an "order" extra the root stays INVISIBLE, and labels keep the temp_string
        // placeholder.
        OrderInfoFragment fragment = start(new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class));

        assertEquals(View.INVISIBLE, fragment.rootView.getVisibility());
        assertEquals(activity.getString(R.string.temp_string), text(fragment.fromLabel));
        assertEquals(activity.getString(R.string.temp_string), text(fragment.descriptionLabel));
    }

    @Test
    public void callButtonDialsTheClientWhenSomethingHandlesIt() {
        start(order());
        View button = activity.findViewById(R.id.btnCall);

        button.performClick();
        // With nothing able to handle the tel: VIEW intent, the click starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registers a fake handler for exactly the intent the button should build: VIEW with
        // "tel:" followed by Phone.
        Intent dial = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:+15550123"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        button.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("tel:+15550123"), started.getData());
    }

    @Test
    public void reRouteTypePicksTheSectorCaption() {
        // With ReRouteType unset, the sector caption is sector_1.
        TextView caption = start(order()).rootView.findViewById(R.id.txtSector);
        assertEquals(activity.getString(R.string.sector_1), text(caption));

        // commit writes the preference before the next start reads it; 1 gives sector2, and 7
        // falls through to sector.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("ReRouteType", 1).commit();
        caption = start(order()).rootView.findViewById(R.id.txtSector);
        assertEquals(activity.getString(R.string.sector2), text(caption));

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("ReRouteType", 7).commit();
        caption = start(order()).rootView.findViewById(R.id.txtSector);
        assertEquals(activity.getString(R.string.sector), text(caption));
    }

    @Test
    public void statusPicksTheNewOrActiveSelection() {
        // Tariff is removed only from the new-order selection, so a hidden tariffBlock shows which
        // selection a status uses.
        FieldSelector.getInstance().newOrderFields.getSelected().remove(OrderField.Tariff);
        Order order = order();

        for (OrderStatus status : OrderStatus.values()) {
            order.Status = status.getId();
            // The status name is the assertion message, so a failure names the status. Every
            // OrderStatus id is expected to use the new-order selection.
            assertEquals(status.name(), View.GONE, start(order).tariffBlock.getVisibility());
        }
        order.Status = ACTIVE;
        // Status 5 uses the active selection, which still holds Tariff.
        assertEquals(View.VISIBLE, start(order).tariffBlock.getVisibility());
    }

    @Test
    public void blocksWithoutDataAndGroupsWithoutBlocksAreHidden() {
        // Deselects the pickup and both creation fields so that whole groups lose all their
        // blocks.
        FieldSelector.getInstance().activeOrderFields.getSelected().removeAll(
                EnumSet.of(OrderField.AdressFrom, OrderField.DateCreate, OrderField.TimeCreate));
        Order order = order();
        // Zero distance, empty destination, null sector and empty description each remove that
        // block's data.
        order.DistanceKiloMeters = 0;
        order.AddressTo = "";
        order.SectorName = null;
        order.Description = "";

        OrderInfoFragment fragment = start(order);

        assertEquals(View.GONE, fragment.routeLengthBlock.getVisibility());
        assertEquals(View.GONE, fragment.toBlock.getVisibility());
        // routeBlock hides because both of its address blocks are hidden: one by data, one by
        // selection.
        assertEquals(View.GONE, fragment.routeBlock.getVisibility());
        assertEquals(View.GONE, fragment.dateTimeCreateBlock.getVisibility());
        assertEquals(View.GONE, fragment.sectorBlock.getVisibility());
        assertEquals(View.GONE, fragment.descriptionBlock.getVisibility());
        // The supply group stays visible because its time is set.
        assertEquals(View.VISIBLE, fragment.dateTimeSupplyBlock.getVisibility());
    }

    @Test
    public void numberWithEightZerosIsHidden() {
        Order order = order();
        // The number has a run of eight zeros after the 7, and such a number is expected to be
        // hidden.
        order.Phone = "+7000000001";
        assertEquals(View.GONE, start(order).clientNumberBlock.getVisibility());
    }

    @Test
    public void withoutPhoneADescriptionEqualToThePickupHidesRouteDescriptionAndDates() {
        Order order = order();
        order.Phone = "";
        // The description differs from "Main St 5" only in case, and with no phone the tests
        // expect route, description and both date groups to be hidden.
        order.Description = "MAIN ST 5";

        OrderInfoFragment fragment = start(order);

        assertEquals(View.GONE, fragment.routeBlock.getVisibility());
        assertEquals(View.GONE, fragment.descriptionBlock.getVisibility());
        assertEquals(View.GONE, fragment.dateTimeCreateBlock.getVisibility());
        assertEquals(View.GONE, fragment.dateTimeSupplyBlock.getVisibility());
    }

    @Test
    public void discountHintWithoutPriceFollowsTheConfirmationStage() {
        // Cost is removed from the new-order selection and the status is NeedConfirm, so the
        // discount hint shows without a price.
        FieldSelector.getInstance().newOrderFields.getSelected().remove(OrderField.Cost);
        Order order = order();
        order.Status = OrderStatus.NeedConfirm.getId();

        assertEquals(View.VISIBLE, start(order).discountHintBlock.getVisibility());

        // Once confirmationRequired is set, the hint is expected to hide and extendedTariffBlock
        // to show in its place.
        ConfirmOrderActivity.confirmationRequired = true;
        OrderInfoFragment fragment = start(order);
        assertEquals(View.GONE, fragment.discountHintBlock.getVisibility());
        assertEquals(View.VISIBLE, fragment.extendedTariffBlock.getVisibility());

        // Removing Tariff as well hides extendedTariffBlock, so that block follows the Tariff
        // selection.
        FieldSelector.getInstance().newOrderFields.getSelected().remove(OrderField.Tariff);
        assertEquals(View.GONE, start(order).extendedTariffBlock.getVisibility());
    }

    @Test
    public void preOrderHasTheBluePanel() {
        Order order = order();
        order.IsPreOrder = true;
        View root = start(order).rootView;
        // A pre-order gets the panel_shape_blue background.
        assertEquals(R.drawable.panel_shape_blue, shadowOf(root.getBackground()).getCreatedFromResId());
    }

    @Test
    public void parcelableOfAnotherTypeIsLoggedAndShowsNoOrder() {
        // An Intent is a Parcelable of another type, so it comes out of the parcel as an Intent
        // under "order".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("order", new Intent("not an order"));

        OrderInfoFragment fragment = start(intent);

        // The failed cast leaves no order: the root stays INVISIBLE and labels keep the
        // placeholder.
        assertEquals(View.INVISIBLE, fragment.rootView.getVisibility());
        assertEquals(activity.getString(R.string.temp_string), text(fragment.toLabel));
        // The first entry logged under the fragment's simple class name carries the
        // ClassCastException.
        assertTrue(ShadowLog.getLogsForTag(OrderInfoFragment.class.getSimpleName()).get(0).throwable instanceof ClassCastException);
    }
}

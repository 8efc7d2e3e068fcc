/*
 * Displays one order as a panel of labelled blocks and shows or hides each block based on two
 * things: which fields are selected for new or active orders, and what data the order actually
 * holds. The order arrives either as the parcelable "order" argument, read in onCreate, or later
 * through setOrder. Both setOrder and onViewCreated post a FragmentRefresher that receives this
 * fragment to the handler. The view fields are assigned in onViewCreated and are dereferenced
 * without null checks by hideAllBlocks, showSection and refreshView, so those must not run before
 * it. The root view stays INVISIBLE after inflation until refreshView renders a non-null order.
 */
package com.brasara.performer.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brasara.bundle.Order;
import com.brasara.bundle.DependencyInjector;
import com.brasara.bundle.OrderField;
import com.brasara.bundle.FieldSelector;
import com.brasara.bundle.TextBuilder;
import com.brasara.bundle.PriceFormatter;
import com.brasara.bundle.FragmentRefresher;
import com.brasara.bundle.AppConfig;
import com.brasara.bundle.TextUtils;
import com.brasara.bundle.OrderStatus;
import com.brasara.performer.ConfirmOrderActivity;
import com.brasara.performer.R;

import java.util.Locale;

public class OrderInfoFragment extends Fragment {
    /**
     * Null until onCreateView inflates the layout; findView returns null while it is unset.
     */
    public View rootView;
    public Order order;
    public PriceFormatter priceFormatter;
    //tariff
    public View tariffBlock;
    public TextView tariffLabel;
    //sector
    public View sectorBlock;
    public TextView sectorLabel;
    //route length
    public View routeLengthBlock;
    public TextView routeLengthLabel;
    //route
    public View routeBlock;
    public View fromBlock;
    public TextView fromLabel;
    public View toBlock;
    public TextView toLabel;
    //date time create
    public View dateTimeCreateBlock;
    public View dateCreateBlock;
    public TextView dateCreateLabel;
    public View timeCreateBlock;
    public TextView timeCreateLabel;
    public View extendedTariffBlock;
    //cost
    public View priceBlock;
    public TextView priceLabel;
    //date time supply
    public View dateTimeSupplyBlock;
    public View dateSupplyBlock;
    public TextView dateSupplyLabel;
    public View timeSupplyBlock;
    public TextView timeSupplyLabel;
    //client number
    public View clientNumberBlock;
    public TextView clientNumberLabel;
    public View callButton;
    //description
    public View descriptionBlock;
    public TextView descriptionLabel;
    //options
    public View optionsBlock;
    public TextView optionsLabel;

    public View discountHintBlock;

    public TextView discountHintLabel;
    /**
     * Reset to empty on each refresh of a non-null order and filled only by showSection for
     * ClientPhoneNumber. The call button reads it at click time, so it always dials the number
     * from the latest refresh.
     */
    public String phone = "";

    /**
     * Created without an explicit Looper, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    public Handler handler = new Handler();

    /**
     * Guards refreshView; setOrder assigns the order without taking it.
     */
    public final Object lock = new Object();

    /**
     * Hides only the leaf blocks. Called from refreshView before showSection, so a block ends up
     * visible only if its field is selected.
     */
    public final void hideAllBlocks() {
        tariffBlock.setVisibility(View.GONE);
        routeLengthBlock.setVisibility(View.GONE);
        sectorBlock.setVisibility(View.GONE);
        clientNumberBlock.setVisibility(View.GONE);
        fromBlock.setVisibility(View.GONE);
        toBlock.setVisibility(View.GONE);
        timeCreateBlock.setVisibility(View.GONE);
        dateCreateBlock.setVisibility(View.GONE);
        priceBlock.setVisibility(View.GONE);
        timeSupplyBlock.setVisibility(View.GONE);
        dateSupplyBlock.setVisibility(View.GONE);
        descriptionBlock.setVisibility(View.GONE);
        optionsBlock.setVisibility(View.GONE);
        discountHintBlock.setVisibility(View.GONE);
    }

    /**
     * The refresh is posted rather than run inline, so the labels change on a later pass of the
     * handler's looper.
     */
    public void setOrder(Order order) {
        this.order = order;
        handler.post(new FragmentRefresher(this));
    }

    /**
     * Each case turns on a leaf block together with its group container, so a group is visible
     * whenever any of its selected children is. ClientPhoneNumber is the only case that also
     * copies order.Phone into phone, and it needs a non-null order. OrderField values not listed
     * here are ignored.
     */
    public final void showSection(OrderField field) {
        switch (field) {
            case Tariff:
                tariffBlock.setVisibility(View.VISIBLE);
                extendedTariffBlock.setVisibility(View.VISIBLE);
                break;

            case RouteLength:
                routeLengthBlock.setVisibility(View.VISIBLE);
                routeBlock.setVisibility(View.VISIBLE);
                break;

            case SectorName:
                sectorBlock.setVisibility(View.VISIBLE);
                break;

            case ClientPhoneNumber:
                clientNumberBlock.setVisibility(View.VISIBLE);
                phone = order.Phone;
                break;

            case AdressFrom:
                fromBlock.setVisibility(View.VISIBLE);
                routeBlock.setVisibility(View.VISIBLE);
                break;

            case AdressTo:
                toBlock.setVisibility(View.VISIBLE);
                routeBlock.setVisibility(View.VISIBLE);
                break;

            case TimeCreate:
                timeCreateBlock.setVisibility(View.VISIBLE);
                dateTimeCreateBlock.setVisibility(View.VISIBLE);
                break;

            case DateCreate:
                dateCreateBlock.setVisibility(View.VISIBLE);
                dateTimeCreateBlock.setVisibility(View.VISIBLE);
                break;

            case Cost:
                priceBlock.setVisibility(View.VISIBLE);
                extendedTariffBlock.setVisibility(View.VISIBLE);
                break;

            case TimeSupply:
                timeSupplyBlock.setVisibility(View.VISIBLE);
                dateTimeSupplyBlock.setVisibility(View.VISIBLE);
                break;

            case DateSupply:
                dateSupplyBlock.setVisibility(View.VISIBLE);
                dateTimeSupplyBlock.setVisibility(View.VISIBLE);
                break;

            case Description:
                descriptionBlock.setVisibility(View.VISIBLE);
                break;

            case Options:
                optionsBlock.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * With no order, seven labels get the placeholder string but block and root visibility are
     * left as they were, so a root still INVISIBLE from onCreateView stays hidden.
     */
    public void refreshView() {
        synchronized (lock) {
            if (order == null) {
                toLabel.setText(R.string.temp_string);
                fromLabel.setText(R.string.temp_string);
                dateCreateLabel.setText(R.string.temp_string);
                priceLabel.setText(R.string.temp_string);
                dateSupplyLabel.setText(R.string.temp_string);
                optionsLabel.setText(R.string.temp_string);
                descriptionLabel.setText(R.string.temp_string);
            } else {
                // Every block is reset to GONE, and the phone to empty, first so that showSection
                // only has to turn blocks on. Group containers such as routeBlock and the date/time
                // groups are not reset here; the checks further down hide them when all their
                // children are hidden.
                hideAllBlocks();
                phone = "";
                // Orders in any of these four statuses use the new-order field selection; every
                // other status uses the active-order selection.
                if (order.Status == OrderStatus.NeedConfirm.getId() || order.Status == OrderStatus.NewOrder.getId() || order.Status == OrderStatus.OrderRejected.getId() || order.Status == OrderStatus.DriverFilmed.getId()) {
                    for (OrderField f : FieldSelector.getInstance().newOrderFields.getSelected()) {
                        showSection(f);
                    }
                } else {
                    for (OrderField f : FieldSelector.getInstance().activeOrderFields.getSelected()) {
                        showSection(f);
                    }
                }
                tariffLabel.setText(order.TariffName);
                sectorLabel.setText(order.SectorName);
                clientNumberLabel.setText(order.Phone);
                // AddressFrom must be non-null here, since its length sets the span end; the
                // underline covers the whole string.
                SpannableString underlinedString = new SpannableString(order.AddressFrom);
                underlinedString.setSpan(new UnderlineSpan(), 0, order.AddressFrom.length(), 0); // Добавление атрибута
                fromLabel.setText(underlinedString);
                toLabel.setText(order.AddressTo);
                timeCreateLabel.setText(order.DateCreateTime);
                dateCreateLabel.setText(order.DateCreate);
                priceLabel.setText(priceFormatter.formatPrice(order));
                // A null supply time or date falls back to the placeholder text.
                timeSupplyLabel.setText(order.DateSupplyTime == null ? getString(R.string.temp_string) : order.DateSupplyTime);
                dateSupplyLabel.setText(order.DateSupply == null ? getString(R.string.temp_string) : order.DateSupply);
                // Locale.ENGLISH forces a dot as the decimal separator. For example, a
                // DistanceKiloMeters of 1500 is divided by 1000 and formatted as "1.50" followed
                // by the km string.
                routeLengthLabel.setText(String.format(Locale.ENGLISH, "%.2f %s", order.DistanceKiloMeters / 1000.0, getString(R.string.km)));

                // These checks only ever hide a block that showSection turned on; a block that was
                // not selected stays GONE. Here a zero distance hides the route length.
                if (routeLengthBlock.getVisibility() == View.VISIBLE) {
                    if (order.DistanceKiloMeters == 0) {
                        routeLengthBlock.setVisibility(View.GONE);
                    } else {
                        routeLengthBlock.setVisibility(View.VISIBLE);
                    }
                }
                if (sectorBlock.getVisibility() == View.VISIBLE) {
                    if (!TextUtils.isEmpty(order.SectorName)) {
                        sectorBlock.setVisibility(View.VISIBLE);
                    } else {
                        sectorBlock.setVisibility(View.GONE);
                    }
                }
                if (toBlock.getVisibility() == View.VISIBLE) {
                    if (!TextUtils.isEmpty(order.AddressTo)) {
                        toBlock.setVisibility(View.VISIBLE);
                    } else {
                        toBlock.setVisibility(View.GONE);
                    }
                }

                // routeBlock was turned on by any of its three children, so it is hidden again
                // once none of them is left visible.
                if (routeLengthBlock.getVisibility() != View.VISIBLE && fromBlock.getVisibility() != View.VISIBLE && toBlock.getVisibility() != View.VISIBLE) {
                    routeBlock.setVisibility(View.GONE);
                }

                // When no phone is shown and the pickup address equals the description ignoring
                // case (for example "A" and "a"), the route, description and both date/time groups
                // are all hidden together.
                if (TextUtils.isEmpty(phone) && order.AddressFrom.equalsIgnoreCase(order.Description)) {
                    routeBlock.setVisibility(View.GONE);
                    descriptionBlock.setVisibility(View.GONE);
                    dateTimeCreateBlock.setVisibility(View.GONE);
                    dateTimeSupplyBlock.setVisibility(View.GONE);
                }

                // An empty phone, or one containing the run 00000000, hides the number block.
                // Otherwise the block shows, which can only happen when ClientPhoneNumber was
                // selected, since that is the only way phone becomes non-empty.
                if (TextUtils.isEmpty(phone) || phone.contains("00000000")) {
                    clientNumberBlock.setVisibility(View.GONE);
                } else {
                    clientNumberBlock.setVisibility(View.VISIBLE);
                }

                // The listener is replaced on every refresh. Checking that some activity resolves
                // the tel: intent before starting it avoids ActivityNotFoundException on devices
                // without a dialer.
                callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (phone.length() != 0) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(TextBuilder.of("tel:").append(phone).toString()));
                            boolean intentSafe = requireContext().getPackageManager().queryIntentActivities(intent, 0).size() > 0;
                            if (intentSafe) {
                                startActivity(intent);
                            }
                        }
                    }
                });
                // Each date/time group is hidden once both of its children are hidden, which also
                // undoes showSection turning it on for a child that was later hidden.
                if (dateCreateBlock.getVisibility() != View.VISIBLE && timeCreateBlock.getVisibility() != View.VISIBLE) {
                    dateTimeCreateBlock.setVisibility(View.GONE);
                }
                if (dateSupplyBlock.getVisibility() != View.VISIBLE && timeSupplyBlock.getVisibility() != View.VISIBLE) {
                    dateTimeSupplyBlock.setVisibility(View.GONE);
                }
                // Options are formatted only when the block was selected, and empty formatted text
                // hides it again.
                if (optionsBlock.getVisibility() == View.VISIBLE) {
                    SpannableStringBuilder options = priceFormatter.formatOptions(order);
                    if (TextUtils.isEmpty(options.toString())) {
                        optionsBlock.setVisibility(View.GONE);
                    } else {
                        optionsLabel.setText(options, TextView.BufferType.SPANNABLE);
                        optionsBlock.setVisibility(View.VISIBLE);
                    }
                }
                // By operator precedence this reads: price visible, or (no confirmation required
                // and status id above NewOrder), or (confirmation required and status id above
                // NeedConfirm). Even then the hint appears only if Discounts exists and has a
                // non-empty hint; otherwise it stays hidden from hideAllBlocks.
                if (priceBlock.getVisibility() == View.VISIBLE || !ConfirmOrderActivity.confirmationRequired && order.Status > OrderStatus.NewOrder.getId() || ConfirmOrderActivity.confirmationRequired && order.Status > OrderStatus.NeedConfirm.getId()) {
                    if (order.Discounts != null && TextUtils.isNotEmpty(order.Discounts.hint)) {
                        discountHintLabel.setText(priceFormatter.formatDiscountHint(order));
                        discountHintBlock.setVisibility(View.VISIBLE);
                    }
                }
                // Runs after the discount hint decision, because the hint counts as a child of
                // this group.
                if (priceBlock.getVisibility() != View.VISIBLE && tariffBlock.getVisibility() != View.VISIBLE && discountHintBlock.getVisibility() != View.VISIBLE) {
                    extendedTariffBlock.setVisibility(View.GONE);
                }

                // An empty description hides the block even if it was selected. Otherwise the text
                // shows with every occurrence of AddressFrom removed and the result trimmed; for
                // example, a Description of "A gate 2" with AddressFrom "A" becomes "gate 2".
                if (TextUtils.isEmpty(order.Description)) {
                    descriptionBlock.setVisibility(View.GONE);
                } else {
                    if(descriptionBlock.getVisibility() == View.VISIBLE){
                        descriptionLabel.setText(order.Description);
                        if(order.Description.contains(order.AddressFrom)){
                            descriptionLabel.setText(order.Description.replace(order.AddressFrom, "").trim());
                        }
                    }
                }


                // Pre-orders get the blue panel. This is where the root first becomes visible
                // after onCreateView hid it.
                rootView.setBackgroundResource(order.IsPreOrder ? R.drawable.panel_shape_blue : R.drawable.panel_shape);
                rootView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * priceFormatter is created here and must exist before refreshView, which uses it without a
     * check. A wrongly typed "order" argument is logged and leaves order null, so the first
     * refresh shows placeholders.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (null != args && args.containsKey("order")) {
            try {
                order = (Order) args.getParcelable("order");
            } catch (ClassCastException e) {
                Log.e(OrderInfoFragment.class.getSimpleName(), "Could not cast argument to the expected type, the field is left to its default value", e);
            }
        }
        DependencyInjector.getInstance(getActivity());
        AppConfig.initialize(getActivity());
        priceFormatter = new PriceFormatter(getActivity());
        super.onCreate(savedInstanceState);
    }


    /**
     * Searches rootView rather than the activity, so it returns null before onCreateView; a
     * missing id also yields null, which the casts pass through and later dereferences turn into
     * NullPointerException.
     */
    public View findView(int resource) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(resource);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        // The root starts INVISIBLE so the unfilled layout is not seen before a non-null order is
        // rendered.
        rootView = inflater.inflate(R.layout.order_info_fragment, container, false);
        if (rootView != null) {
            rootView.setVisibility(View.INVISIBLE);
        }
        return rootView;
    }

    /**
     * The view fields keep referring to the old views after this, until onViewCreated assigns them
     * again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Uses findView, and therefore rootView, rather than the view parameter; they are the same
     * object because onCreateView returned rootView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        sectorBlock = findView(R.id.vSectorBlock);
        sectorLabel = (TextView) findView(R.id.lblSector);
        routeBlock = findView(R.id.vRouteBlock);
        routeLengthBlock = findView(R.id.vRouteLengthBlock);
        routeLengthLabel = (TextView) findView(R.id.lblRouteLength);

        fromBlock = findView(R.id.vFromBlock);
        fromLabel = (TextView) findView(R.id.lblFrom);
        toBlock = findView(R.id.vToBlock);
        toLabel = (TextView) findView(R.id.lblTo);

        dateTimeCreateBlock = findView(R.id.vDateTimeCreateBlock);
        dateCreateBlock = findView(R.id.vDateCreateBlock);
        timeCreateBlock = findView(R.id.vTimeCreateBlock);
        dateCreateLabel = (TextView) findView(R.id.lblDateCreate);
        timeCreateLabel = (TextView) findView(R.id.lblTimeCreate);

        extendedTariffBlock = findView(R.id.vExtendedTariffBlock);
        tariffBlock = findView(R.id.vTariffBlock);
        tariffLabel = (TextView) findView(R.id.lblTariff);

        priceBlock = findView(R.id.vPrice);
        priceLabel = (TextView) findView(R.id.lblPrice);
        discountHintBlock = findView(R.id.vDiscountHint);
        discountHintLabel = (TextView) findView(R.id.lblDiscountHint);

        dateTimeSupplyBlock = findView(R.id.vDateTimeSupplyBlock);
        dateSupplyBlock = findView(R.id.vDateSupplyBlock);
        timeSupplyBlock = findView(R.id.vTimeSupplyBlock);
        dateSupplyLabel = (TextView) findView(R.id.lblDateSupply);
        timeSupplyLabel = (TextView) findView(R.id.lblTimeSupply);

        clientNumberLabel = (TextView) findView(R.id.lblClientNumber);
        callButton = findView(R.id.btnCall);
        clientNumberBlock = findView(R.id.vClientNumberBlock);

        descriptionBlock = findView(R.id.vDescriptionBlock);
        descriptionLabel = (TextView) findView(R.id.lblDescription);
        optionsBlock = findView(R.id.vOptionsBlock);
        optionsLabel = (TextView) findView(R.id.lblOptions);
        TextView txtSector = (TextView) findView(R.id.txtSector);
        // A stored ReRouteType of 0 or 1 picks the sector caption; any other value leaves the
        // layout's own text.
        int reRouteType = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("ReRouteType", 0);
        switch (reRouteType) {
            case 0:
                txtSector.setText(R.string.sector_1);
                break;
            case 1:
                txtSector.setText(R.string.sector2);
                break;
        }


        // The first render is posted, so it runs only after every view field above has been
        // assigned and this callback has returned.
        handler.post(new FragmentRefresher(this));
    }
}

/*
 * Holds one eagerly created, process-wide pair of selections, newOrderFields and
 * activeOrderFields, and each starts with every OrderField. getSelected returns the live EnumSet,
 * so a field removed from it stays hidden until it is added back.
 */
package com.brasara.bundle;

import java.util.EnumSet;
import java.util.Set;

/**
 * Which blocks of the order screen may show: one selection for new orders, one for active ones.
 * Every field is selected until the selection is changed.
 */
public class FieldSelector {
    private static final FieldSelector instance = new FieldSelector();

    public final Selection newOrderFields = new Selection();
    public final Selection activeOrderFields = new Selection();

    public static FieldSelector getInstance() {
        return instance;
    }

    public static class Selection {
        private final Set<OrderField> selected = EnumSet.allOf(OrderField.class);

        /**
         * The live selection: changes to it change what the order screen shows.
         */
        public Set<OrderField> getSelected() {
            return selected;
        }
    }
}

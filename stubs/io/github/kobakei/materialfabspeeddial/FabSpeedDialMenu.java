/*
 * Stand-in for io.github.kobakei:material-fab-speed-dial's FabSpeedDialMenu (not served for this
 * build): the items of a speed dial, numbered 1, 2, 3... in the order they are added.
 */
package io.github.kobakei.materialfabspeeddial;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FabSpeedDialMenu {

    private final List<Item> items = new ArrayList<>();

    public FabSpeedDialMenu(Context context) {
    }

    public Item add(CharSequence title) {
        Item item = new Item(items.size() + 1, title);
        items.add(item);
        return item;
    }

    List<Item> getItems() {
        return items;
    }

    public static class Item {
        private final int itemId;
        private final CharSequence title;
        private int icon;

        Item(int itemId, CharSequence title) {
            this.itemId = itemId;
            this.title = title;
        }

        public Item setIcon(int iconRes) {
            this.icon = iconRes;
            return this;
        }

        public int getItemId() {
            return itemId;
        }

        public CharSequence getTitle() {
            return title;
        }

        public int getIcon() {
            return icon;
        }
    }
}

// Stand-in for Minecraft's ScreenHandler (intermediary class_1703): a menu's slots, the cursor
// stack, and the server side of slot clicks.
package net.minecraft;

public abstract class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.method_10211();
    public final int field_7763;
    private final class_3917<?> type;
    private int revision;
    private class_1799 cursorStack = class_1799.field_8037;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    public class_3917<?> method_17358() { return type; }

    protected class_1735 method_7621(class_1735 slot) {
        field_7761.add(slot);
        return slot;
    }

    public void method_7609(class_1263 inventory) { method_7623(); }

    /** The host sends changed slots to the client here; the stand-in has no client to send to. */
    public void method_7623() {}

    public abstract boolean method_7597(class_1657 player);

    public abstract class_1799 method_7601(class_1657 player, int slot);

    public int method_37422() { return ++revision; }

    /**
     * Drops the cursor stack; Minecraft's server handler first offers it back to a living player's
     * inventory.
     */
    public void method_7595(class_1657 player) {
        if (!cursorStack.method_7960()) player.method_7328(cursorStack, false);
        cursorStack = class_1799.field_8037;
    }

    /** Merges into equal stacks first, then fills empty slots, in [startIndex, endIndex). */
    protected boolean method_7616(class_1799 stack, int startIndex, int endIndex, boolean fromLast) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < endIndex - startIndex && !stack.method_7960(); i++) {
                class_1735 slot = field_7761.get(fromLast ? endIndex - 1 - i : startIndex + i);
                class_1799 target = slot.method_7677();
                if (!slot.method_7680(stack)) continue;
                if (pass == 0 && !target.method_7960() && class_1799.method_31577(target, stack)) {
                    int add = Math.min(stack.method_7947(), target.method_7914() - target.method_7947());
                    if (add <= 0) continue;
                    target.method_7933(add);
                    stack.method_7934(add);
                    slot.method_7668();
                    moved = true;
                } else if (pass == 1 && target.method_7960()) {
                    class_1799 placed = stack.method_7972();
                    placed.method_7939(Math.min(stack.method_7947(), stack.method_7914()));
                    stack.method_7934(placed.method_7947());
                    slot.method_48931(placed);
                    moved = true;
                }
            }
        }
        return moved;
    }

    /**
     * The button is ignored, so a pickup always moves the whole stack; in Minecraft a right click
     * takes half or places one.
     */
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        class_1735 slot = field_7761.get(slotIndex);
        if (actionType == class_1713.field_7794) {
            // Moves again while the slot still holds the item just moved, as the host does.
            class_1799 moved = method_7601(player, slotIndex);
            while (!moved.method_7960() && moved.method_7909() == slot.method_7677().method_7909()) {
                moved = method_7601(player, slotIndex);
            }
            return;
        }
        class_1799 stack = slot.method_7677();
        if (stack.method_7960()) {
            if (!cursorStack.method_7960() && slot.method_7680(cursorStack)) {
                slot.method_48931(cursorStack);
                cursorStack = class_1799.field_8037;
            }
        } else if (slot.method_7674(player)) {
            if (cursorStack.method_7960()) {
                cursorStack = slot.method_7671(stack.method_7947());
                slot.method_7667(player, cursorStack);
            } else if (slot.method_7680(cursorStack)) {
                if (class_1799.method_31577(stack, cursorStack)) {
                    int add = Math.min(cursorStack.method_7947(), stack.method_7914() - stack.method_7947());
                    stack.method_7933(add);
                    cursorStack.method_7934(add);
                    slot.method_7668();
                } else {
                    slot.method_48931(cursorStack);
                    cursorStack = stack;
                }
            }
        }
    }
}

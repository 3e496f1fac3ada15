// Stand-in for NeoForge's InputEvent: mouse buttons, scrolling and attack/use key triggers.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    public abstract static class MouseButton extends InputEvent {
        private final MouseButtonInfo info;
        private final int action;

        protected MouseButton(MouseButtonInfo info, int action) {
            this.info = info;
            this.action = action;
        }

        public MouseButtonInfo getMouseButtonInfo() { return info; }

        public int getButton() { return info.button(); }

        public int getModifiers() { return info.modifiers(); }

        /** InputConstants.PRESS or RELEASE. */
        public int getAction() { return action; }

        public static class Pre extends MouseButton implements ICancellableEvent {
            public Pre(MouseButtonInfo info, int action) { super(info, action); }
        }
    }

    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double scrollDeltaX;
        private final double scrollDeltaY;
        private final double mouseX;
        private final double mouseY;

        public MouseScrollingEvent(double scrollDeltaX, double scrollDeltaY, double mouseX, double mouseY) {
            this.scrollDeltaX = scrollDeltaX;
            this.scrollDeltaY = scrollDeltaY;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        public double getScrollDeltaX() { return scrollDeltaX; }

        public double getScrollDeltaY() { return scrollDeltaY; }

        public double getMouseX() { return mouseX; }

        public double getMouseY() { return mouseY; }
    }

    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final int button;
        private final KeyMapping keyMapping;
        private final InteractionHand hand;
        private boolean handSwing = true;

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
            this.button = button;
            this.keyMapping = keyMapping;
            this.hand = hand;
        }

        public int getButton() { return button; }

        public KeyMapping getKeyMapping() { return keyMapping; }

        public InteractionHand getHand() { return hand; }

        public boolean isAttack() { return keyMapping == Minecraft.getInstance().options.keyAttack; }

        public boolean isUseItem() { return keyMapping == Minecraft.getInstance().options.keyUse; }

        public boolean isPickBlock() { return keyMapping == Minecraft.getInstance().options.keyPickItem; }

        public void setSwingHand(boolean swing) { handSwing = swing; }

        public boolean shouldSwingHand() { return handSwing; }
    }
}

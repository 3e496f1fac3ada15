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

        /** InputConstants.PRESS or RELEASE. */
        public int getAction() { return action; }

        public static class Pre extends MouseButton implements ICancellableEvent {
            public Pre(MouseButtonInfo info, int action) { super(info, action); }
        }
    }

    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double scrollDeltaY;

        /**
         * Only the vertical delta is stored; the horizontal delta and cursor position are dropped,
         * while NeoForge's event returns them through getters.
         */
        public MouseScrollingEvent(double scrollDeltaX, double scrollDeltaY, double mouseX, double mouseY) {
            this.scrollDeltaY = scrollDeltaY;
        }

        public double getScrollDeltaY() { return scrollDeltaY; }
    }

    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final int button;
        private final KeyMapping keyMapping;
        private final InteractionHand hand;

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
            this.button = button;
            this.keyMapping = keyMapping;
            this.hand = hand;
        }

        public int getButton() { return button; }

        public InteractionHand getHand() { return hand; }

        public boolean isAttack() { return keyMapping == Minecraft.getInstance().options.keyAttack; }

        public boolean isUseItem() { return keyMapping == Minecraft.getInstance().options.keyUse; }
    }
}

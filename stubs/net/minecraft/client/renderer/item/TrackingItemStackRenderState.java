// Stand-in for Minecraft's TrackingItemStackRenderState (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.item;

/** A render state that remembers what it was last filled from. */
public class TrackingItemStackRenderState extends ItemStackRenderState {
    private Object modelIdentity;

    public Object getModelIdentity() {
        return this.modelIdentity;
    }

    public void setModelIdentity(Object modelIdentity) {
        this.modelIdentity = modelIdentity;
    }

    @Override
    public void clear() {
        super.clear();
        this.modelIdentity = null;
    }
}

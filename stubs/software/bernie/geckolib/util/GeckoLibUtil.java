// Small replacement for GeckoLib 4: GeckoLibUtil.
package software.bernie.geckolib.util;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;

/**
 * The id is ignored and all ids share one manager, which GeckoLib keeps per id for item-like
 * animatables.
 */
public class GeckoLibUtil {
    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) {
        return new AnimatableInstanceCache(animatable) {
            private AnimatableManager<?> manager;

            @Override
            @SuppressWarnings("unchecked")
            public <T extends GeoAnimatable> AnimatableManager<T> getManagerForId(long uniqueId) {
                if (manager == null) manager = new AnimatableManager<>(this.animatable);
                return (AnimatableManager<T>) manager;
            }
        };
    }
}

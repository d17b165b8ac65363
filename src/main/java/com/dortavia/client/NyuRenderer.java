/*
 * Supplies the client-side renderer for the Nyu entity. On the client, during the mod-bus renderer
 * registration event, registerRenderers binds the NYU entity type to this class's constructor.
 * Forge then calls the constructor with a context, and it builds a NyuModel from the model part
 * the context gives for ModelLayers.f_171162_, with a shadow radius of 0.5. Every Nyu is drawn
 * with the one fixed texture, whatever its state.
 */
package com.dortavia.client;

import com.dortavia.client.model.NyuModel;
import com.dortavia.entity.ModEntities;
import com.dortavia.entity.NyuEntity;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Draws Nyu with the player model, its arms posed by NyuModel. */
@Mod.EventBusSubscriber(modid = "rival", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class NyuRenderer extends HumanoidMobRenderer<NyuEntity, NyuModel> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("rival", "textures/entity/nyu.png");

    public NyuRenderer(EntityRendererProvider.Context context) {
        super(context, new NyuModel(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
    }

    /**
     * Ignores the entity and always returns the single rival texture, so every Nyu looks the same.
     */
    @Override
    public ResourceLocation m_5478_(NyuEntity entity) {
        return TEXTURE;
    }

    /**
     * The constructor reference is only stored here; Forge builds the renderer later with its own
     * context. NYU must already be registered when this event fires, since get() reads the
     * registered type.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.NYU.get(), NyuRenderer::new);
    }
}

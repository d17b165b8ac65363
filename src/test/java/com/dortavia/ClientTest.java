/*
 * Client-side tests that share one Minecraft instance, loaded once for the client dist. The first
 * test feeds VersionChecker results for the "rival" mod id, then counts messages after logins and
 * ticks. It expects only an OUTDATED result to produce a notice, exactly one, carrying the version
 * and an https link. The other two create Nyu in the client level. They check that the registered
 * renderer's NyuModel sets arm poses from the item in use, and that the "main" animation
 * controller picks an animation from Nyu's state.
 */
package com.dortavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortavia.client.model.NyuModel;
import com.dortavia.entity.ModEntities;
import com.dortavia.entity.NyuEntity;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.VersionChecker;
import org.apache.maven.artifact.versioning.ComparableVersion;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;

class ClientTest {
    /**
     * Static, so every test drives this same game instance and logs in again itself.
     */
    private static final Minecraft GAME = Minecraft.m_91087_();

    @BeforeAll
    static void startClient() throws Exception {
        // Runs once before any test; the renderer providers and the Nyu entity type read by the
        // tests come from this load.
        ModLoader.load(Dist.CLIENT);
    }

    private static void result(VersionChecker.Status status, String target) {
        // A null target becomes a null version rather than a ComparableVersion, as used for
        // PENDING.
        VersionChecker.setResult("rival", new VersionChecker.CheckResult(status,
                target == null ? null : new ComparableVersion(target), Map.of(), null));
    }

    /**
     * Logs in, advances the given number of ticks and returns the size of the messages list that
     * the tests treat as chat.
     */
    private static int chatAfterLoginAndTicks(int ticks) {
        GAME.login("Dev");
        for (int tick = 0; tick < ticks; tick++) GAME.tick();
        return GAME.f_91074_.messages.size();
    }

    @Test
    void anOutdatedVersionIsAnnouncedOncePerLaunchWithItsLink() {
        result(VersionChecker.Status.UP_TO_DATE, "1.0.0");
        // UP_TO_DATE and then PENDING each give zero messages after a login and 100 ticks.
        assertEquals(0, chatAfterLoginAndTicks(100));
        result(VersionChecker.Status.PENDING, null);
        assertEquals(0, chatAfterLoginAndTicks(100));
        result(VersionChecker.Status.OUTDATED, "1.2.0");
        for (int tick = 0; tick < 40; tick++) GAME.tick();
        assertEquals(1, GAME.f_91074_.messages.size());
        MutableComponent notice = (MutableComponent) GAME.f_91074_.messages.get(0);
        assertEquals("1.2.0", notice.getArgs().get(0));
        MutableComponent link = (MutableComponent) notice.getArgs().get(1);
        assertTrue(link.getStyle().clickEvent().getValue().startsWith("https://"));
        // A fresh login with 200 ticks then gives zero messages, which checks that the notice is
        // not repeated after the first one.
        GAME.logout();
        assertEquals(0, chatAfterLoginAndTicks(200));
    }

    @Test
    void theRegisteredRendererDrawsNyuWithArmsPosedByTheItemInUse() {
        // Builds a renderer from the provider registered for Nyu's type with an empty context. Its
        // model must be a NyuModel, and the texture must exist on the test classpath.
        EntityRendererProvider<?> provider = EntityRenderersEvent.PROVIDERS.get(ModEntities.NYU.get());
        var renderer = (LivingEntityRenderer<?, ?>) provider.m_174009_(new EntityRendererProvider.Context());
        NyuModel model = assertInstanceOf(NyuModel.class, renderer.m_7200_());
        assertNotNull(ClientTest.class.getResource("/assets/rival/textures/entity/nyu.png"));

        GAME.login("Dev");
        NyuEntity nyu = ModEntities.NYU.get().m_20615_(GAME.f_91073_);
        nyu.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
        nyu.m_6672_(InteractionHand.MAIN_HAND);
        // Using the main-hand item must give BOW_AND_ARROW in f_102816_.
        model.m_6973_(nyu, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        assertEquals(HumanoidModel.ArmPose.BOW_AND_ARROW, model.f_102816_);
        nyu.m_5810_();
        nyu.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42589_));
        nyu.m_6672_(InteractionHand.OFF_HAND);
        // After m_5810_ and using the offhand item, f_102815_ must be ITEM while f_102816_ is back
        // to EMPTY. Each m_6973_ call therefore sets both fields again instead of keeping the
        // earlier pose.
        model.m_6973_(nyu, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        assertEquals(HumanoidModel.ArmPose.ITEM, model.f_102815_);
        assertEquals(HumanoidModel.ArmPose.EMPTY, model.f_102816_);
    }

    @Test
    void theAnimationControllerFollowsNyusState() {
        GAME.login("Dev");
        NyuEntity nyu = ModEntities.NYU.get().m_20615_(GAME.f_91073_);
        // The controller is fetched by the name "main" from the manager with id 0; any other name
        // or id breaks this lookup.
        AnimationController<NyuEntity> controller =
                nyu.getAnimatableInstanceCache().<NyuEntity>getManagerForId(0).getAnimationControllers().get("main");
        // Each Runnable builds on the state left by the previous one. The third resets f_20916_ to
        // 0 before using the item, so the expected bow is not masked by the hurt value of 10. The
        // fourth calls m_5810_ before startEscape.
        Runnable[] states = {
            () -> { },
            () -> nyu.f_20916_ = 10,
            () -> {
                nyu.f_20916_ = 0;
                nyu.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
                nyu.m_6672_(InteractionHand.MAIN_HAND);
            },
            () -> {
                nyu.m_5810_();
                nyu.startEscape(100);
            },
        };
        String[] expected = {"idle", "hurt", "bow", "escape"};
        for (int i = 0; i < states.length; i++) {
            states[i].run();
            // One handleAnimationState call per state, then the raw animation must be
            // "animation.nyu." plus the expected entry; index 1, for example, gives
            // "animation.nyu.hurt".
            controller.handleAnimationState(new AnimationState<>(nyu, 0.0F, 0.0F, 0.0F, false));
            assertEquals("animation.nyu." + expected[i], controller.getCurrentRawAnimation().toString());
        }
    }
}

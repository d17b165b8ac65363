/*
 * Before delegating to PlayerModel's animation, picks an arm pose from the UseAnim of the item
 * returned by m_21211_. It assigns that pose to the arm holding the item and leaves the other arm
 * EMPTY.
 */
package com.dortavia.client.model;

import com.dortavia.entity.NyuEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.UseAnim;

/** Sets the arm pose from the item in use before the standard player animation runs. */
public final class NyuModel extends PlayerModel<NyuEntity> {
    public NyuModel(ModelPart root, boolean slim) { super(root, slim); }

    @Override
    public void m_6973_(NyuEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        // Both poses are reset on every call so that a pose from an earlier frame does not linger
        // after m_6117_ turns false.
        f_102816_ = HumanoidModel.ArmPose.EMPTY;
        f_102815_ = HumanoidModel.ArmPose.EMPTY;
        if (entity.m_6117_()) {
            UseAnim action = entity.m_21211_().m_41780_();
            HumanoidModel.ArmPose pose = switch (action) {
                case BOW -> HumanoidModel.ArmPose.BOW_AND_ARROW;
                case BLOCK -> HumanoidModel.ArmPose.BLOCK;
                // EAT and DRINK map to ITEM, the same as the default branch.
                case EAT, DRINK -> HumanoidModel.ArmPose.ITEM;
                default -> HumanoidModel.ArmPose.ITEM;
            };
            // A used hand of MAIN_HAND maps to the arm from m_5737_, and the off hand gets the
            // opposite arm; for example, the off hand with m_5737_ RIGHT gives LEFT.
            HumanoidArm arm = entity.m_7655_() == InteractionHand.MAIN_HAND
                    ? entity.m_5737_()
                    : entity.m_5737_() == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
            // f_102816_ receives the pose for the right arm and f_102815_ the pose for the left.
            if (arm == HumanoidArm.RIGHT) f_102816_ = pose; else f_102815_ = pose;
        }
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
    }
}

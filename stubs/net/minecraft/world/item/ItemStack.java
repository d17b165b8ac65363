// Stand-in for Minecraft 1.20.1: ItemStack with tag and the item tags of data/*/tags/items.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);
    private static final Map<TagKey<Item>, Set<String>> TAGS = new ConcurrentHashMap<>();
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean m_41619_() { return item == null || count <= 0; }
    /**
     * An empty stack gives null here, whereas Minecraft gives the air item.
     */
    public Item m_41720_() { return m_41619_() ? null : item; }
    public boolean m_150930_(Item item) { return m_41720_() == item; }
    public int getCount() { return count; }
    public void m_41774_(int amount) { count -= amount; }
    public boolean m_41614_() { return !m_41619_() && item.isEdible(); }
    public UseAnim m_41780_() { return m_41619_() ? UseAnim.NONE : item.getUseAnimation(); }
    public CompoundTag getTag() { return tag; }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public ItemStack m_41777_() { return m_255036_(count); }

    public ItemStack m_255036_(int count) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.copy();
        return copy;
    }

    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        return m_41619_() ? ImmutableMultimap.of() : item.getDefaultAttributeModifiers(slot);
    }

    public void m_41663_(Enchantment enchantment, int level) {
        // Enchantments are a compound keyed by id here, whereas Minecraft stores a list of
        // compounds, each with id and lvl.
        CompoundTag enchantments = getOrCreateTag().m_128469_("Enchantments");
        enchantments.m_128405_(enchantment.id(), level);
        tag.m_128365_("Enchantments", enchantments);
    }

    public boolean m_41793_() { return tag != null && !tag.m_128469_("Enchantments").getAllKeys().isEmpty(); }

    public boolean m_204117_(TagKey<Item> tagKey) {
        // Tags are read from the data JSON files on first use and cached; a value naming another
        // tag stays a plain string, whereas Minecraft expands it.
        return !m_41619_() && TAGS.computeIfAbsent(tagKey, ItemStack::loadTag)
                .contains(String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
    }

    private static Set<String> loadTag(TagKey<Item> tagKey) {
        ResourceLocation id = tagKey.location();
        Set<String> values = new HashSet<>();
        for (Path file : ModLoader.resources("data").get("data/" + id.getNamespace() + "/tags/items/" + id.getPath() + ".json")) {
            ModLoader.json(file).getAsJsonArray("values").forEach(value -> values.add(value.getAsString()));
        }
        return values;
    }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
        out.m_128405_("Count", count);
        if (tag != null) out.m_128365_("tag", tag.copy());
        return out;
    }

    public static ItemStack m_41712_(CompoundTag in) {
        Item item = in.m_128441_("id") ? ForgeRegistries.ITEMS.getValue(new ResourceLocation(in.m_128461_("id"))) : null;
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
        // The compound is shared here, whereas Minecraft copies it.
        if (in.m_128441_("tag")) stack.tag = in.m_128469_("tag");
        return stack;
    }

    @Override
    public String toString() { return count + " " + item; }
}

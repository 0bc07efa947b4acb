/*
 * Data generator that writes item model files. Each of eight enhanced weapons gets a model whose
 * only content is a parent pointing at an existing weapon model in another namespace, so it reuses
 * that model's look. The forging template gets a flat generated model with its own texture in this
 * mod's namespace.
 */
package cn.nornetec.datagen;

import cn.nornetec.registry.ModItems;

import net.minecraft.data.PackOutput;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.model.generators.ItemModelBuilder;
import net.minecraftforge.client.model.generators.ItemModelProvider;
import net.minecraftforge.client.model.generators.ModelFile;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.RegistryObject;

public class ModItemModelProvider extends ItemModelProvider {

    public ModItemModelProvider(PackOutput output, ExistingFileHelper existingFileHelper) {
        super(output, "celestisynth_enhanced", existingFileHelper);
    }

    @Override
    protected void registerModels() {
        // UncheckedModelFile skips the existence check, so these parent paths in the other
        // namespace need not be present while generating.
        enhancedWeapon(ModItems.RAINFALL_SERENITY_ENHANCED, "celestisynth:item/rainfall_serenity");
        enhancedWeapon(ModItems.SOLARIS_ENHANCED, "celestisynth:item/solaris");
        enhancedWeapon(ModItems.AQUAFLORA_ENHANCED, "celestisynth:item/aquaflora");
        enhancedWeapon(ModItems.BREEZEBREAKER_ENHANCED, "celestisynth:item/breezebreaker");
        enhancedWeapon(ModItems.POLTERGEIST_ENHANCED, "celestisynth:item/poltergeist");
        enhancedWeapon(ModItems.FROSTBOUND_ENHANCED, "celestisynth:item/frostbound");
        enhancedWeapon(ModItems.KERES_ENHANCED, "celestisynth:item/keres");
        enhancedWeapon(ModItems.CRESCENTIA_ENHANCED, "celestisynth:item/crescentia");

        // The builder is keyed by the string taken from the item's registry id, the same way
        // enhancedWeapon names its files.
        String id = ModItems.CELESTIAL_FORGING_TEMPLATE.getId().m_135815_();
        ItemModelBuilder templateBuilder = getBuilder(id)
                .parent(new ModelFile.UncheckedModelFile("item/generated"));
        // layer0 is the texture layer that the item/generated parent draws.
        templateBuilder.texture("layer0", "celestisynth_enhanced:item/celestial_forging_template");
    }

    private void enhancedWeapon(RegistryObject<Item> item, String parentModel) {
        String itemId = item.getId().m_135815_();
        ModelFile.UncheckedModelFile parent = new ModelFile.UncheckedModelFile(parentModel);
        // No texture is set here, so each weapon model takes everything from its parent.
        getBuilder(itemId).parent(parent);
    }
}

// Stand-in for Minecraft's /enchant command: enchants the main-hand item of a player.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

public class EnchantCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        ArgumentType<ResourceLocation> id = reader -> new ResourceLocation(reader.readUnquotedString());
        // Unlike Minecraft's /enchant, this needs no permission level and takes a single player
        // rather than entities. It also skips the max-level check and the check against
        // enchantments already on the item.
        dispatcher.register(Commands.literal("enchant").then(Commands.argument("targets", EntityArgument.player())
                .then(Commands.argument("enchantment", id).executes(c -> enchant(c, 1))
                        .then(Commands.argument("level", IntegerArgumentType.integer(0))
                                .executes(c -> enchant(c, IntegerArgumentType.getInteger(c, "level")))))));
    }

    private static int enchant(CommandContext<CommandSourceStack> context, int level) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(context, "targets");
        ResourceLocation id = context.getArgument("enchantment", ResourceLocation.class);
        Enchantment enchantment = BuiltInRegistries.ENCHANTMENT.get(id);
        if (enchantment == null) throw new CommandSyntaxException("Unknown enchantment " + id);
        ItemStack stack = target.getMainHandItem();
        if (!enchantment.canEnchant(stack)) {
            context.getSource().sendFailure(Component.translatable("commands.enchant.failed.incompatible", stack.getHoverName()));
            return 0;
        }
        stack.enchant(enchantment, level);
        context.getSource().sendSuccess(() -> Component.translatable("commands.enchant.success.single",
                enchantment.getFullname(level), target.getDisplayName()), true);
        return 1;
    }
}

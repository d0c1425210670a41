/*
 * Builds the /bettercaravans admin command tree and sends each subcommand to a handler that calls
 * the caravan, raid, stop and trade services. Most handlers find the player's nearest caravan
 * leader through getNearestCaravanOrFail, look up its CaravanData in the roster by UUID, act, then
 * reply with a translatable message. Handlers return 1 on success and 0 on failure. Every handler
 * except trade reload needs a player source, since getPlayerOrException throws otherwise.
 */
package dev.welvotra.bettercaravans.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.welvotra.bettercaravans.BetterCaravansConfig;
import dev.welvotra.bettercaravans.advancement.AdvancementService;
import dev.welvotra.bettercaravans.caravan.CaravanData;
import dev.welvotra.bettercaravans.caravan.CaravanMembers;
import dev.welvotra.bettercaravans.caravan.CaravanSpawner;
import dev.welvotra.bettercaravans.caravan.Caravans;
import dev.welvotra.bettercaravans.compat.McCompat;
import dev.welvotra.bettercaravans.raid.RaidController;
import dev.welvotra.bettercaravans.stop.CaravanStops;
import dev.welvotra.bettercaravans.trade.CaravanTradeManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;

/**
 * Registers the Gamemaster-gated {@code /bettercaravans} command tree.
 */
public final class CaravanCommands {

	private CaravanCommands() {}

	/**
	 * Registers the administrative command tree.
	 *
	 * @param dispatcher server command dispatcher
	 */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		// The requires predicate gates the whole tree. A source can see and run a subcommand only
		// when it has Gamemaster permission and the enableCommands config flag is on. The flag is
		// read each time the predicate runs.
		dispatcher.register(Commands.literal("bettercaravans")
			.requires(source -> McCompat.hasGamemasterPermission(source) && BetterCaravansConfig.enableCommands)
			.then(Commands.literal("spawn")
				.executes(context -> spawnCommand(context, false))
				.then(Commands.literal("here").executes(context -> spawnCommand(context, true))))
			.then(Commands.literal("despawn").executes(CaravanCommands::despawnCommand))
			.then(Commands.literal("trade_reload").executes(CaravanCommands::reloadTradesCommand))
			.then(Commands.literal("raid")
				.then(Commands.literal("start").executes(CaravanCommands::raidStartCommand))
				.then(Commands.literal("kill_enemies").executes(CaravanCommands::raidKillCommand)))
			.then(Commands.literal("stop")
				.then(Commands.literal("place").executes(CaravanCommands::stopPlaceCommand))
				.then(Commands.literal("find").executes(CaravanCommands::stopFindCommand)))
			.then(Commands.literal("info").executes(CaravanCommands::infoCommand)));
	}

	/**
	 * Plain "spawn" passes here=false and "spawn here" passes true. The flag goes straight to the
	 * spawner, and the boolean it returns picks both the message and the 1 or 0 result.
	 */
	private static int spawnCommand(CommandContext<CommandSourceStack> context, boolean here) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		boolean spawned = CaravanSpawner.spawnCaravanNearPlayer(
			McCompat.getServerLevel(player),
			player,
			here
		);
		if (spawned) {
			McCompat.sendCommandSuccess(context.getSource(), Component.translatable("command.bettercaravans.spawn_success"), true);
		} else {
			context.getSource().sendFailure(Component.translatable("command.bettercaravans.spawn_failed"));
		}
		return spawned ? 1 : 0;
	}

	private static int despawnCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		Mob leader = getNearestCaravanOrFail(context);
		if (leader == null) {
			return 0;
		}

		CaravanData data = Caravans.getRoster().get(leader.getUUID());
		// A leader with no roster entry is left in place, yet the command still reports success
		// and returns 1.
		if (data != null) {
			Caravans.removeCaravan(getLevel(context), leader, data, "command");
		}

		McCompat.sendCommandSuccess(context.getSource(), Component.translatable("command.bettercaravans.despawn_success"), true);
		return 1;
	}

	private static int reloadTradesCommand(CommandContext<CommandSourceStack> context) {
		CaravanTradeManager.reload(context.getSource().getServer().getResourceManager());
		McCompat.sendCommandSuccess(context.getSource(), Component.translatable("command.bettercaravans.trades_reloaded"), true);
		return 1;
	}

	private static int raidStartCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		Mob leader = getNearestCaravanOrFail(context);
		if (leader == null) {
			return 0;
		}

		CaravanData data = Caravans.getRoster().get(leader.getUUID());
		// Unlike the no-leader case, a missing roster entry returns 0 without sending any failure
		// message.
		if (data == null) {
			return 0;
		}

		RaidController.startRaid(leader, data, getLevel(context));
		// No raid is stored when no raider could be spawned, so the start failed.
		if (data.raidData == null) {
			context.getSource().sendFailure(Component.translatable("command.bettercaravans.no_raid"));
			return 0;
		}
		McCompat.sendCommandSuccess(context.getSource(), Component.translatable("command.bettercaravans.raid_started"), true);
		return 1;
	}

	private static int raidKillCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		Mob leader = getNearestCaravanOrFail(context);
		if (leader == null) {
			return 0;
		}

		ServerPlayer player = context.getSource().getPlayerOrException();
		CaravanData data = Caravans.getRoster().get(leader.getUUID());
		if (data == null || data.raidData == null) {
			context.getSource().sendFailure(Component.translatable("command.bettercaravans.no_raid"));
			return 0;
		}

		// The caller is added as a participant, the raiders are killed, and the killed count is
		// set to the total, all before finishRaidSuccess runs. The raid is therefore finished with
		// its counts showing every raider defeated: for example, totalRaiders 6 with 2 killed
		// becomes 6 of 6.
		data.raidData.participants.add(player.getUUID());
		RaidController.killRaiders(getLevel(context), data.raidData);
		data.raidData.killedCount = data.raidData.totalRaiders;
		RaidController.finishRaidSuccess(leader, data, getLevel(context));
		McCompat.sendCommandSuccess(context.getSource(), Component.translatable("command.bettercaravans.raid_killed"), true);
		return 1;
	}

	private static int stopPlaceCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		// The stop is placed at the player's own block position. Once the player is resolved, the
		// command grants the advancement and reports success without checking the placement.
		CaravanStops.placeCaravanStop(McCompat.getServerLevel(player), player.blockPosition());
		AdvancementService.grant(player, CaravanStops.STOP_ADVANCEMENT_ID);
		McCompat.sendCommandSuccess(context.getSource(), Component.translatable("command.bettercaravans.stop_placed"), true);
		return 1;
	}

	private static int stopFindCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		// Double.MAX_VALUE is passed as the search limit so that no finite distance excludes a
		// stop. A null result means no stop was found in the player's level.
		var result = CaravanStops.getNearestStop(McCompat.getServerLevel(player), player.blockPosition(), Double.MAX_VALUE);
		if (result == null) {
			context.getSource().sendFailure(Component.translatable("command.bettercaravans.stop_not_found"));
			return 0;
		}

		// The distance is the straight-line block distance truncated to an int. An offset of (3,
		// 0, 4) gives distSqr 25 and shows 5, while (1, 1, 1) gives 3, about 1.73, and shows 1.
		int distance = (int) Math.sqrt(player.blockPosition().distSqr(result));
		// Find and info pass false so only the sender sees the reply, while state-changing
		// commands broadcast to operators.
		McCompat.sendCommandSuccess(
			context.getSource(),
			Component.translatable(
				"command.bettercaravans.stop_found",
				result.getX(),
				result.getY(),
				result.getZ(),
				distance
			),
			false
		);
		return 1;
	}

	private static int infoCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		Mob leader = getNearestCaravanOrFail(context);
		if (leader == null) {
			return 0;
		}

		CaravanData data = Caravans.getRoster().get(leader.getUUID());
		// Without roster data or a target position, the target reads random_wander. Otherwise it
		// is the target's x, y and z joined by commas.
		String target = data == null || data.targetPos == null
			? "random_wander"
			: data.targetPos.getX() + ", " + data.targetPos.getY() + ", " + data.targetPos.getZ();
		// The raid shows active only when roster data and raid data are both present and the
		// active flag is true. Any missing link reads inactive.
		String raidState = data == null || data.raidData == null || !data.raidData.active ? "inactive" : "active";
		int villagerCount = 0;
		int animalCount = 0;
		// Only members found within the member scan radius of the leader are counted; any role
		// other than villager or animal is ignored.
		for (Mob member : CaravanMembers.getMembers(getLevel(context), leader, Caravans.MEMBER_SCAN_RADIUS)) {
			String role = CaravanMembers.getRole(member);
			if (CaravanMembers.ROLE_VILLAGER.equals(role)) {
				villagerCount++;
			} else if (CaravanMembers.ROLE_ANIMAL.equals(role)) {
				animalCount++;
			}
		}

		McCompat.sendCommandSuccess(
			context.getSource(),
			Component.translatable(
				"command.bettercaravans.info",
				leader.blockPosition().getX(),
				leader.blockPosition().getY(),
				leader.blockPosition().getZ(),
				target,
				raidState,
				villagerCount,
				animalCount
			),
			false
		);
		return 1;
	}

	/**
	 * Sends the no_caravan failure itself and returns null, so callers only need to return 0. A
	 * non-player source throws from getPlayerOrException before the search starts.
	 */
	private static Mob getNearestCaravanOrFail(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		Mob leader = Caravans.getNearestLeader(
			McCompat.getServerLevel(player),
			player.blockPosition()
		);
		if (leader == null) {
			context.getSource().sendFailure(Component.translatable("command.bettercaravans.no_caravan"));
			return null;
		}

		return leader;
	}

	private static ServerLevel getLevel(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		return McCompat.getServerLevel(context.getSource().getPlayerOrException());
	}
}

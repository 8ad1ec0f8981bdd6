/*
 * Puts a player's items back into the inventory slots they held in a cached snapshot by sending
 * slot clicks to the open handler. initialize loads the cache into a work queue and a per-slot
 * expected-item map. tick, once per client tick, first counts down at least 30 ticks and then
 * restores up to four queued slots per batch, with a jittered cooldown between batches. For each
 * slot, tryRestoreSlot finds the target's screen slot and the best-scoring source stack, and
 * moveItemToSlot sends the clicks. doneSlots and expectedBySlotId are shared with the source
 * search so that slots already restored are not used as sources again.
 */
package clov.desort;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public class RestorationEngine {
    @Environment(EnvType.CLIENT)
    public enum State {
        IDLE,           // 未开始
        WAITING_RESPAWN, // 等待死亡界面操作
        DELAY_COUNTDOWN, // 重生后延迟倒计时
        RESTORING,      // 正在还原
        COMPLETED       // 已完成
    }

    private State state = State.IDLE;
    private int ticksRemaining = 0;
    
    /**
     * Pending entries in processing order; failed entries are appended again, so the size can stay
     * the same across batches.
     */
    private final List<RestorationEntry> queue = new ArrayList<>();
    /**
     * Inventory slot ids that were restored at some point; membership alone does not mean the slot
     * still holds its item, so callers recheck against expectedBySlotId.
     */
    private final Set<Integer> doneSlots = new HashSet<>();
    /**
     * Cached item for every slot in the snapshot, kept for the whole run so the source search can
     * tell whether a restored slot still matches.
     */
    private final Map<Integer, InventoryCacheManager.ItemStackCopy> expectedBySlotId = new HashMap<>();
    private int batchCooldownTicks = 0; // 两批点击之间的间隔刻数

    @Environment(EnvType.CLIENT)
    public static class RestorationEntry {
        public final int slotId;
        public final InventoryCacheManager.ItemStackCopy itemCopy;

        public RestorationEntry(int slotId, InventoryCacheManager.ItemStackCopy itemCopy) {
            this.slotId = slotId;
            this.itemCopy = itemCopy;
        }
    }

    /**
     * Must run before tick does any work, because it is the only place that enters
     * DELAY_COUNTDOWN. It replaces all earlier queue and progress state, so calling it twice
     * restarts the run.
     */
    public void initialize(Int2ObjectMap<InventoryCacheManager.ItemStackCopy> deathCache) {
        queue.clear();
        doneSlots.clear();
        cursorSourceSlot = -1;
        expectedBySlotId.clear();
        
        DeathSorterConfig config = DeathSorterClient.getInstance().getConfig();
        List<RestorationEntry> allEntries = new ArrayList<>();

        for (Int2ObjectMap.Entry<InventoryCacheManager.ItemStackCopy> entry : deathCache.int2ObjectEntrySet()) {
            expectedBySlotId.put(entry.getIntKey(), entry.getValue());
            allEntries.add(new RestorationEntry(entry.getIntKey(), entry.getValue()));
        }

        // The sort key puts slot 40 first, then 36–39, then 0–35, then any other slot. Without
        // this option the queue keeps the map's iteration order.
        if (config.restoreArmorOffhandFirst) {
            allEntries.sort(Comparator.comparingInt(e -> getSlotPriority(e.slotId)));
        }
        
        queue.addAll(allEntries);
        DeathSorterClient.LOGGER.info("Restoration initialized for {} cached slots", queue.size());
        
        // 重生后强制延迟（下限为 30 刻）
        state = State.DELAY_COUNTDOWN;
        // The delay has a floor of 30 ticks: a configured 10 gives 30, and a configured 60 gives
        // 60.
        ticksRemaining = Math.max(config.respawnDelayTicks, 30);
        batchCooldownTicks = 0;
    }

    /**
     * Lower values sort earlier. For example, 40 gives 0, 36 gives 1, 39 gives 4, 0 gives 10, 35
     * gives 45 and 50 gives 1050, so the ranges cannot overlap.
     */
    private int getSlotPriority(int slot) {
        // 装备栏优先：40 (offhand) -> 36-39 (armor)
        if (slot == 40) return 0;
        if (slot >= 36 && slot <= 39) return 1 + (slot - 36);
        // 物品栏：0-35
        if (slot >= 0 && slot <= 35) return 10 + slot;
        return 1000 + slot;
    }

    public void tick() {
        class_310 client = DeathSorterClient.getInstance().getClient();
        class_746 player = client.field_1724;
        // With no player nothing advances, not even the countdown.
        if (player == null) return;
        
        DeathSorterConfig config = DeathSorterClient.getInstance().getConfig();

        switch (state) {
            case DELAY_COUNTDOWN:
                ticksRemaining--;
                if (ticksRemaining <= 0) {
                    // An empty queue sets COMPLETED directly on this path, without calling
                    // completeRestoration and its notification.
                    state = queue.isEmpty() ? State.COMPLETED : State.RESTORING;
                }
                break;
            case RESTORING:
                // During cooldown no clicks are sent; the completion check still runs so an
                // emptied queue finishes without waiting out the cooldown.
                if (batchCooldownTicks > 0) {
                    batchCooldownTicks--;
                    // Even if cooling down, check completion state
                    if (queue.isEmpty() && cursorSourceSlot == -1) {
                        completeRestoration();
                    }
                    break;
                }
                
                processBatch(player);
                
                // 冷却时间：基础值至少 4 刻，再加上随机抖动。
                int baseCooldown = Math.max(4, config.clickDelayMin);
                // 确保 max>=base 的任意 RNG 必须是 max - base + 1
                int maxCooldown = Math.max(baseCooldown, config.clickDelayMax);
                // Worked example: clickDelayMin 2 and clickDelayMax 6 give a base of 4, a max of 6
                // and a range of 3, so the next cooldown is 4, 5 or 6 ticks. If the max is below
                // the base, the range is 1 and the cooldown is exactly the base.
                int jitterRange = Math.max(1, maxCooldown - baseCooldown + 1);
                batchCooldownTicks = baseCooldown + ThreadLocalRandom.current().nextInt(0, jitterRange);
                
                // Only complete once the queue is empty and no cursor source is pending
                if (queue.isEmpty() && cursorSourceSlot == -1) {
                    completeRestoration();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each dequeued entry counts toward the limit whether it succeeds, is skipped or is requeued,
     * so a batch never sends clicks for more than limit entries.
     */
    private void processBatch(class_746 player) {
        // 每 tick 最多处理 1-4 个槽位。
        DeathSorterConfig config = DeathSorterClient.getInstance().getConfig();
        int processedThisTick = 0;
        // Clamps slotsPerTick to 1–4: 0 becomes 1, and 10 becomes 4.
        int limit = Math.max(1, Math.min(4, config.slotsPerTick));

        while (processedThisTick < limit && !queue.isEmpty()) {
            RestorationEntry entry = queue.remove(0);
            
            // Already restored: skip only if the slot still matches
            if (doneSlots.contains(entry.slotId)) {
                 // A slot already restored that still matches is dropped for good. If something
                 // has since changed it, it falls through and is restored again.
                 if (matchesByConfig(entry.itemCopy, player.method_31548().method_5438(entry.slotId), config.useFuzzyNbtMatch)) {
                     processedThisTick++;
                     continue; // Truly done
                 }
            }

            // On success the slot is recorded before the callback, so later source searches in
            // this batch leave it alone.
            if (tryRestoreSlot(player, entry)) {
                doneSlots.add(entry.slotId);

                // 通知目标槽位已完成
                DeathSorterClient.getInstance().onSlotRestored(entry.itemCopy.getItemName(), entry.slotId);
            } else if (state == State.RESTORING) {
                // 失败：丢回队尾（下一轮重试）。
                queue.add(entry);
            }
            
            processedThisTick++;
        }
    }

    private void completeRestoration() {
        if (state == State.COMPLETED) return;
        state = State.COMPLETED;
        DeathSorterClient.getInstance().onRestorationCompleted();
    }

    public void onItemPickup() {
    }

    // -1 表示没有挂起的光标来源槽位
    private int cursorSourceSlot = -1;

    /**
     * Returns true only when the target ends up acceptable. A false return makes processBatch
     * requeue the entry, so every false path here is retried on a later batch.
     */
    private boolean tryRestoreSlot(class_746 player, RestorationEntry entry) {
        class_1703 handler = player.field_7512;
        class_1661 inventory = player.method_31548();
        DeathSorterConfig config = DeathSorterClient.getInstance().getConfig();
        
        int targetSlot = entry.slotId;
        class_1799 targetSlotStack = inventory.method_5438(targetSlot);
        boolean targetOccupied = !targetSlotStack.method_7960();
        
        // 1) 如果目标槽位已经匹配则跳过
        if (matchesByConfig(entry.itemCopy, targetSlotStack, config.useFuzzyNbtMatch)) {
            return true; 
        }
        
        // 2) 仅当非数量敏感项目时才接受同itemID
        if (targetOccupied && entry.itemCopy.isSameItem(targetSlotStack)) {
            // An occupied target holding the same item is accepted when the item cannot stack or
            // the count already equals the cached count. Otherwise it returns false without moving
            // anything, because a partial move needs an empty target.
            if (entry.itemCopy.getMaxCount() == 1 || targetSlotStack.method_7947() == entry.itemCopy.getCount()) {
                 return true;
            }
            return false;
        }

        int targetScreenSlot = findScreenSlotId(handler, inventory, targetSlot);
        // Without a screen slot for the target, no click can reach it in the current handler.
        if (targetScreenSlot == -1) return false;
        
        int fromScreenSlot = findBestMatchingScreenSlot(handler, inventory, entry.itemCopy, config.useFuzzyNbtMatch, targetSlot);
        
        // A source equal to the target cannot occur from the search, which skips the target's
        // inventory index; this condition guards against the offhand fallback mapping.
        if (fromScreenSlot != -1 && fromScreenSlot != targetScreenSlot) {
            // Unified move: handles empty, occupied-swap, and split/combine internally.
            int desiredCount = entry.itemCopy.getCount();
            if (moveItemToSlot(player, fromScreenSlot, targetScreenSlot, desiredCount, targetOccupied)) {
                class_1799 afterTarget = handler.method_7611(targetScreenSlot).method_7677();
                // The move reporting success is not enough; the target is read back and checked
                // with the same matching rule.
                return matchesByConfig(entry.itemCopy, afterTarget, config.useFuzzyNbtMatch);
            }
            return false;
        }

        return false;
    }

    /**
     * With fuzzy off only an exact match counts; with fuzzy on, either an exact or a fuzzy match
     * from the cache copy is accepted.
     */
    private boolean matchesByConfig(InventoryCacheManager.ItemStackCopy itemCopy, class_1799 stack, boolean fuzzy) {
        // Fuzzy: accept either an exact match or the cache's fuzzy match.
        return fuzzy ? (itemCopy.matches(stack) || itemCopy.matchesFuzzy(stack)) : itemCopy.matches(stack);
    }

    /**
     * Scans only the slots backed by the player's inventory and returns the screen index of the
     * best-scoring source, or -1 when none qualifies.
     */
    private int findBestMatchingScreenSlot(class_1703 handler, class_1661 inventory, InventoryCacheManager.ItemStackCopy itemCopy, boolean fuzzyMatch, int targetSlot) {
        int candidateScreenSlot = -1;
        int bestScore = Integer.MIN_VALUE;
        int desiredCount = itemCopy.getCount();

        for (int screenSlotId = 0; screenSlotId < handler.field_7761.size(); screenSlotId++) {
            class_1735 slot = handler.field_7761.get(screenSlotId);
            if (slot == null) continue;
            if (slot.field_7871 != inventory) continue; // Only player inventory
            int inventorySlotId = slot.method_34266();
            if (inventorySlotId == targetSlot) continue;
            
            // Restored slots that still hold their expected item are skipped so restoring one slot
            // never empties another; restored slots that no longer match are usable as sources.
            if (doneSlots.contains(inventorySlotId)) {
                InventoryCacheManager.ItemStackCopy expected = expectedBySlotId.get(inventorySlotId);
                if (expected != null && matchesByConfig(expected, slot.method_7677(), fuzzyMatch)) {
                    continue;
                }
            }
            
            class_1799 from = slot.method_7677();
            if (from.method_7960()) continue;
            
            boolean itemOk = fuzzyMatch ? itemCopy.isSameItem(from) : itemCopy.isSameItemAndComponents(from);
            if (!itemOk) continue;
            // A source with fewer items than wanted is never chosen, because moves take from one
            // stack only.
            if (from.method_7947() < desiredCount) continue;
            
            boolean exact = itemCopy.matches(from);
            int diff = from.method_7947() - desiredCount;
            int score = exact ? 1_000_000 : 10_000;
            // An exact match always beats a loose one. The bonus falls by 50 per surplus item and
            // hits 0 at 100 surplus: wanting 12 from an exact stack of 20 scores 1,004,600. Ties
            // keep the earlier slot because the comparison is strict.
            score += 5_000 - Math.min(5_000, diff * 50);
            
            if (score > bestScore) {
                bestScore = score;
                candidateScreenSlot = screenSlotId;
            }
        }
        return candidateScreenSlot;
    }



    private boolean moveItemToSlot(class_746 player, int fromSlot, int toSlot, int desiredCount, boolean targetOccupied) {
        class_310 client = class_310.method_1551();
        // With no click target on the client, nothing can be sent, so the move fails.
        if (client.field_1761 == null) return false;

        class_1703 handler = player.field_7512;
        int syncId = handler.field_7763;

        try {
            class_1799 fromStack = handler.method_7611(fromSlot).method_7677();
            if (fromStack.method_7960() || fromStack.method_7947() < desiredCount) return false;

            // First click picks up the whole source and second puts it down in the target; an
            // occupied target swaps, so a third click on the source puts the displaced stack
            // there.
            if (fromStack.method_7947() == desiredCount) {
                // Exact transfer (or swap if target is occupied).
                client.field_1761.method_2906(syncId, fromSlot, 0, class_1713.field_7790, player);
                client.field_1761.method_2906(syncId, toSlot, 0, class_1713.field_7790, player);
                if (targetOccupied) {
                    client.field_1761.method_2906(syncId, fromSlot, 0, class_1713.field_7790, player);
                }
                return true;
            }

            // Partial: only safe when target is empty.
            if (targetOccupied) return false;

            // Restoring a stackable item to one slot by splitting the source stack.
            // Strategy:
            // - If remaining >= half: right-click the source to take the larger half, then place it into the target.
            // - Else (small remainder): pick up the whole stack, drop up to 8 items one by one, then return the rest.
            int remaining = desiredCount;
            // The source is re-read every pass, because each click changes its count.
            while (remaining > 0) {
                fromStack = handler.method_7611(fromSlot).method_7677();
                if (fromStack.method_7960()) return false;
                int fromCount = fromStack.method_7947();
                if (fromCount < remaining) return false; // not enough left

                if (fromCount == remaining) {
                    client.field_1761.method_2906(syncId, fromSlot, 0, class_1713.field_7790, player);
                    client.field_1761.method_2906(syncId, toSlot, 0, class_1713.field_7790, player);
                    remaining = 0;
                    continue;
                }

                // For example, a source of 20 with 12 wanted: half is 10, the larger half that the
                // right-click moves, and the target's count change decides what is left. Then with 10 in
                // the source, half 5 and 2 left, the else branch places 2 singly and returns 8.
                int half = (fromCount + 1) / 2;
                // Example for the small branch: a source of 9 with 3 wanted has half 5, and 3 is
                // below 5. It picks up all 9, right-clicks the target three times and returns 6.
                // Wanting 15 from 40 places 8, then 7 more from the remaining 32.
                if (remaining >= half && half > 0) {
                    int targetBefore = handler.method_7611(toSlot).method_7677().method_7947();

                    // Right-click the source to pick up half of it
                    client.field_1761.method_2906(syncId, fromSlot, 1, class_1713.field_7790, player);
                    // Left-click the target to place the held items
                    client.field_1761.method_2906(syncId, toSlot, 0, class_1713.field_7790, player);

                    int placed = handler.method_7611(toSlot).method_7677().method_7947() - targetBefore;
                    // If the target count did not rise, the clicks had no effect, and the loop
                    // stops instead of repeating them.
                    if (placed <= 0) return false;
                    remaining -= placed;
                } else {
                    // Small remainder: place up to 8 items one at a time with right-clicks.
                    int single = Math.min(remaining, 8);
                    client.field_1761.method_2906(syncId, fromSlot, 0, class_1713.field_7790, player);
                    for (int i = 0; i < single; i++) {
                        client.field_1761.method_2906(syncId, toSlot, 1, class_1713.field_7790, player);
                    }
                    // Return leftovers to source stack
                    client.field_1761.method_2906(syncId, fromSlot, 0, class_1713.field_7790, player);
                    remaining -= single;
                }
            }
            return true;
        } catch (Exception e) {
            DeathSorterClient.LOGGER.warn("Failed moving stack {} -> {}", fromSlot, toSlot, e);
            return false;
        }
    }

    /**
     * Maps an inventory index to the index of the handler's slot list for the same player
     * inventory slot, or -1 when the open handler does not expose it.
     */
    private int findScreenSlotId(class_1703 handler, class_1661 inventory, int targetInventorySlotId) {
        // Search the current handler for an exact inventory slot mapping.
        for (int screenSlotId = 0; screenSlotId < handler.field_7761.size(); screenSlotId++) {
            class_1735 slot = handler.field_7761.get(screenSlotId);
            if (slot == null) continue;
            if (slot.field_7871 != inventory) continue;
            if (slot.method_34266() == targetInventorySlotId) return screenSlotId;
        }

        // Fallback for the offhand: vanilla player screen puts it at screen slot 45.
        if (targetInventorySlotId == 40) {
            int offhandScreenSlot = 45;
            if (handler.field_7761.size() > offhandScreenSlot) {
                class_1735 slot = handler.field_7761.get(offhandScreenSlot);
                if (slot != null && slot.field_7871 == inventory) {
                    return offhandScreenSlot;
                }
            }
        }
        return -1;
    }
    
    /**
     * Returns to IDLE and drops the queue and progress, so tick does nothing until initialize runs
     * again.
     */
    public void reset() {
        state = State.IDLE;
        ticksRemaining = 0;
        queue.clear();
        doneSlots.clear();
        batchCooldownTicks = 0;
        cursorSourceSlot = -1;
    }
    
    /**
     * Holds the engine in a state that tick ignores until initialize starts the countdown.
     */
    public void waitForRespawn() {
        state = State.WAITING_RESPAWN;
    }
    
    public State getState() {
        return state;
    }
    
    /**
     * Counts queued entries, requeued retries included, not distinct slots still unrestored.
     */
    public int remainingSlots() {
        return queue.size();
    }
}

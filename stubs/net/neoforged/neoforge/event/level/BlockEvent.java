// Stand-in for NeoForge's BlockEvent.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;

public abstract class BlockEvent extends Event {
    /**
     * This event cannot be cancelled here, unlike NeoForge's EntityPlaceEvent.
     */
    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;
        private final Level level;
        private final BlockPos pos;
        private final BlockState placedBlock;

        public EntityPlaceEvent(Entity entity, Level level, BlockPos pos, BlockState placedBlock) {
            this.entity = entity;
            this.level = level;
            this.pos = pos;
            this.placedBlock = placedBlock;
        }

        public Entity getEntity() { return entity; }

        public Level getLevel() { return level; }

        public BlockPos getPos() { return pos; }

        public BlockState getPlacedBlock() { return placedBlock; }
    }
}

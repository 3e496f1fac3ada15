// Stand-in for Minecraft's Sheep: a shearable sheep that drops 1-3 white wool when sheared.
package net.minecraft.world.entity.animal.sheep;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Shearable;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class Sheep extends LivingEntity implements Shearable {
    private boolean sheared;

    public Sheep(Level level, double x, double y, double z) {
        super(EntityType.SHEEP, level);
        setPos(x, y, z);
    }

    public boolean isSheared() { return sheared; }

    @Override
    public boolean readyForShearing() {
        return isAlive() && !sheared;
    }

    @Override
    public void shear(ServerLevel level, SoundSource source, ItemStack shears) {
        // This stub always drops white wool and plays no sound; the game's sheep drops wool of its
        // own colour and plays the shearing sound.
        sheared = true;
        int count = 1 + random.nextInt(3);
        for (int i = 0; i < count; i++) {
            ItemEntity wool = spawnAtLocation(level, new ItemStack(Blocks.WHITE_WOOL.asItem()));
            if (wool != null) wool.setPos(getX(), getY() + 1.0, getZ());
        }
    }
}

/*
 * Tracks death from per-tick health readings: update must run once per tick before isDead or
 * justDied are read, and reset returns every field to its starting state.
 */
package clov.desort;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public class DeathDetector {
   private float currentHealth = 20.0F;
   private boolean isDead = false;
   private boolean deathJustDetected = false;

   public void update(class_746 player) {
      this.currentHealth = player.method_6032();
      // Cleared on every call so justDied holds for one update only, e.g. a reading of 0 on two
      // ticks in a row flags only the first.
      this.deathJustDetected = false;
      if (this.currentHealth <= 0.0F) {
         if (!this.isDead) {
            this.isDead = true;
            this.deathJustDetected = true;
         }
      } else {
         this.isDead = false;
      }

   }

   public boolean isDead() {
      return this.isDead;
   }

   public boolean justDied() {
      return this.deathJustDetected;
   }

   public void reset() {
      this.currentHealth = 20.0F;
      this.isDead = false;
      this.deathJustDetected = false;
   }
}

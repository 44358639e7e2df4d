// Stand-in for Minecraft's RandomSource: only what this mod calls, plus the seeded factory the host uses.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216335_(long seed) { return new Seeded(seed); }
    static RandomSource m_216327_() { return new Seeded(new Random().nextLong()); }
    int m_188503_(int bound);
    float m_188501_();
    double m_188500_();
    boolean m_188499_();
    final class Seeded implements RandomSource {
        private final Random random;
        Seeded(long seed) { random = new Random(seed); }
        public int m_188503_(int bound) { return random.nextInt(bound); }
        public float m_188501_() { return random.nextFloat(); }
        public double m_188500_() { return random.nextDouble(); }
        public boolean m_188499_() { return random.nextBoolean(); }
    }
}

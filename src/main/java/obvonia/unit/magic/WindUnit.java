/*
 * Spawns wind-themed particle patterns through world.m_7106_: a ring, a beam that ends in a burst,
 * a spherical burst and a stacked tornado, each doing nothing unless world.m_5776_() is true.
 * spawnWindBeam finishes by calling spawnWindBurst at the beam's far end with power 1. The only
 * shared state is the static RANDOM. The beam and tornado angles include
 * System.currentTimeMillis(), so calling them again on later frames rotates the pattern instead of
 * redrawing it in place.
 */
package obvonia.unit.magic;

import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WindUnit {
    private static final Random RANDOM = new Random();
    
    /**
     * Создаёт визуальный эффект кольца ветра вокруг игрока
     * @param world Игровой мир
     * @param playerPos Позиция игрока
     * @param radius Радиус кольца
     */
    public static void spawnWindCircle(Level world, Vec3 playerPos, float radius) {
        if (world.m_5776_()) { // Только на клиенте
            int particleCount = 30;
            float height = 1.0F;
            
            for (int i = 0; i < particleCount; i++) {
                // The angles are evenly spaced around the full circle. With 30 particles each step
                // is 2π/30, or 12 degrees.
                float angle = (float)(i * Math.PI * 2 / particleCount);
                // The jitter lies in [-0.1, 0.1), so the ring's edge wavers. For example,
                // nextFloat 0.75 gives an offset of 0.05.
                float offset = (RANDOM.nextFloat() - 0.5F) * 0.2F;
                
                double x = playerPos.f_82479_ + Math.cos(angle) * (radius + offset);
                // Each particle gets a random height in [0, height) above the given position, so
                // the ring fills a band 1.0 high.
                double y = playerPos.f_82480_ + RANDOM.nextFloat() * height;
                double z = playerPos.f_82481_ + Math.sin(angle) * (radius + offset);
                
                // Adding π/2 makes the velocity tangent to the circle with horizontal speed 0.1,
                // so particles drift around the ring instead of outward.
                double dx = Math.cos(angle + Math.PI/2) * 0.1;
                double dz = Math.sin(angle + Math.PI/2) * 0.1;
                
                // Основные частицы ветра
                world.m_7106_(
                    ParticleTypes.f_123796_,
                    x, y, z,
                    dx, 0.05, dz
                );
                
                // Частицы порывов ветра
                if (i % 3 == 0) {
                    // Only i = 0, 3, …, 27 qualify, which adds 10 gust particles. Each sits 0.1
                    // higher and moves at half the main particle's speed.
                    world.m_7106_(
                        ParticleTypes.f_123810_,
                        x, y + 0.1, z,
                        dx * 0.5, 0.02, dz * 0.5
                    );
                }
            }
        }
    }
    
    /**
     * Создаёт эффект ветряного луча
     * @param world Игровой мир
     * @param player Игрок, из глаз которого исходит луч
     * @param range Дальность луча
     */
    public static void spawnWindBeam(Level world, Player player, float range) {
        if (world.m_5776_()) {
            // The beam starts 0.2 lower on y than the point m_146892_() returns.
            Vec3 startPos = player.m_146892_().m_82492_(0, 0.2, 0);
            Vec3 look = player.m_20154_();
            // endPos is only used for the final burst. The loop never reaches it, because progress
            // tops out at 19/20.
            Vec3 endPos = startPos.m_82549_(look.m_82490_(range));
            
            // Эффект от игрока до цели
            int segments = 20;
            for (int i = 0; i < segments; i++) {
                float progress = i / (float)segments;
                float offset = 0.3F;
                
                // Спиральная траектория
                double angle = progress * Math.PI * 4 + (System.currentTimeMillis() * 0.005);
                // The spiral radius shrinks linearly along the beam. It is 0.3 at the start and
                // 0.3 × 1/20 = 0.015 at the last segment, so the spiral narrows toward the target.
                double spiralX = Math.cos(angle) * offset * (1 - progress);
                double spiralZ = Math.sin(angle) * offset * (1 - progress);
                
                // Позиция в цепочке
                Vec3 pos = startPos.m_82549_(look.m_82490_(range * progress));
                
                world.m_7106_(
                    ParticleTypes.f_123796_,
                    pos.f_82479_ + spiralX,
                    pos.f_82480_ + Math.sin(angle) * 0.2,
                    pos.f_82481_ + spiralZ,
                    look.f_82479_ * 0.1 + (RANDOM.nextDouble() - 0.5) * 0.05,
                    look.f_82480_ * 0.1 + (RANDOM.nextDouble() - 0.5) * 0.05,
                    look.f_82481_ * 0.1 + (RANDOM.nextDouble() - 0.5) * 0.05
                );
                
                // Искры вдоль луча
                if (i % 4 == 0) {
                    // Sparks appear at i = 0, 4, 8, 12, 16 (5 in total). They sit on the beam axis
                    // without the spiral offset.
                    world.m_7106_(
                        ParticleTypes.f_175830_,
                        pos.f_82479_, pos.f_82480_, pos.f_82481_,
                        (RANDOM.nextDouble() - 0.5) * 0.1,
                        (RANDOM.nextDouble() - 0.5) * 0.1,
                        (RANDOM.nextDouble() - 0.5) * 0.1
                    );
                }
            }
            
            // Эффект в точке попадания
            spawnWindBurst(world, endPos, 1.0F);
        }
    }
    
    /**
     * Создаёт взрывной эффект ветра
     * @param world Игровой мир
     * @param center Центр взрыва
     * @param power Мощность взрыва
     */
    public static void spawnWindBurst(Level world, Vec3 center, float power) {
        if (world.m_5776_()) {
            int particleCount = 50;
            
            for (int i = 0; i < particleCount; i++) {
                double theta = RANDOM.nextDouble() * Math.PI * 2;
                // Taking acos(2u−1) spreads the directions evenly over the sphere instead of
                // bunching them at the poles.
                double phi = Math.acos(2 * RANDOM.nextDouble() - 1);
                // Speed lies in [0.1, 0.1 + 0.2·power). With power 1, that range is [0.1, 0.3).
                double speed = 0.1 + RANDOM.nextDouble() * 0.2 * power;
                
                // These lines convert spherical coordinates to Cartesian ones with the polar axis
                // along z. The result is a velocity vector whose length is speed.
                double dx = Math.sin(phi) * Math.cos(theta) * speed;
                double dy = Math.sin(phi) * Math.sin(theta) * speed;
                double dz = Math.cos(phi) * speed;
                
                world.m_7106_(
                    ParticleTypes.f_123759_,
                    center.f_82479_, center.f_82480_, center.f_82481_,
                    dx, dy, dz
                );
                
                // Дополнительные частицы с удвоенной скоростью
                if (i % 5 == 0) {
                    // Every fifth index qualifies, so 10 of the 50 particles get this extra
                    // double-speed copy.
                    world.m_7106_(
                        ParticleTypes.f_175827_,
                        center.f_82479_, center.f_82480_, center.f_82481_,
                        dx * 2, dy * 2, dz * 2
                    );
                }
            }
        }
    }
    
    /**
     * Создаёт эффект вихря вокруг игрока
     * @param world Игровой мир
     * @param center Центр вихря
     * @param height Высота вихря
     * @param duration Длительность вихря (не используется)
     */
    public static void spawnTornadoEffect(Level world, Vec3 center, float height, float duration) {
        if (world.m_5776_()) {
            int layers = 8;
            int particlesPerLayer = 20;
            
            for (int layer = 0; layer < layers; layer++) {
                // Layers climb from 0 to 7/8 of height. With height 4, they sit at 0, 0.5, …, 3.5.
                float layerY = (layer / (float)layers) * height;
                // The funnel widens by 0.3 per unit of height. With height 4, the top layer's
                // radius is 0.5 + 3.5 × 0.3 = 1.55.
                float layerRadius = 0.5F + (layerY * 0.3F);
                
                for (int i = 0; i < particlesPerLayer; i++) {
                    // The time term is multiplied by layer + 1, so higher layers turn faster and
                    // the column appears to twist.
                    double angle = i * Math.PI * 2 / particlesPerLayer + 
                                    (System.currentTimeMillis() * 0.001 * (layer + 1));
                    
                    double x = center.f_82479_ + Math.cos(angle) * layerRadius;
                    double y = center.f_82480_ + layerY;
                    double z = center.f_82481_ + Math.sin(angle) * layerRadius;
                    
                    // The velocity (−sin, cos) is tangent to the layer's circle. Combined with the
                    // constant upward dy of 0.1, each particle spirals upward.
                    double dx = -Math.sin(angle) * 0.05;
                    double dy = 0.1;
                    double dz = Math.cos(angle) * 0.05;
                    
                    world.m_7106_(
                        ParticleTypes.f_123796_,
                        x, y, z,
                        dx, dy, dz
                    );
                }
            }
        }
    }
    

}

/*
 * Keeps one saved progress counter and phase number per data storage, and turns growth of the
 * counter into phase changes announced to players. Static helpers fetch the instance through get,
 * which needs a ServerLevel; addToWorldProgress is the only path that adds points and then runs
 * translate to recompute the phase. setPhase works the other way, forcing progress to the chosen
 * phase's threshold. Both fields are written by m_7176_ and read back by load under the keys
 * "progress" and "phase", and each mutator ends with m_77762_().
 */
package obvonia.gameContent.data.conversionPointsData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class ConversionPointsDataManager extends SavedData {

    private int progress = 0;
    private int phase = 0; // 阶段状态

    // 各阶段转化点数要求
    private static final int PHASE_1_POINTS = 8000;
    /**
     * Thresholds rise strictly from PHASE_1_POINTS to PHASE_10_POINTS; translate treats each as
     * the inclusive floor of its band and the next as the exclusive ceiling, so they must stay
     * ordered. The largest, 10,000,000, fits in an int.
     */
    private static final int PHASE_2_POINTS = 30000;
    private static final int PHASE_3_POINTS = 50000;
    private static final int PHASE_4_POINTS = 100000;
    private static final int PHASE_5_POINTS = 5000000;
    private static final int PHASE_6_POINTS = 5500000;
    private static final int PHASE_7_POINTS = 6000000;
    private static final int PHASE_8_POINTS = 6500000;
    private static final int PHASE_9_POINTS = 7000000;
    private static final int PHASE_10_POINTS = 10000000;

    // 阶段名称
    private static final String[] PHASE_NAMES = {
            "这或许是个不错的选择", // 阶段0
            "代价呢", // 阶段1
            "他们苏醒了", // 阶段2
            "NULL", // 阶段3
            "NULL", // 阶段4
            "NULL", // 阶段5
            "NULL", // 阶段6
            "NULL", // 阶段7
            "NULL", // 阶段8
            "NULL", // 阶段9
            "NULL"  // 阶段10
    };

    /**
     * get looks the instance up by this key, so data saved under a different key is not found by
     * it.
     */
    public static final String DATA_NAME = "ReignProgress";

    // --------------------------------
    // 获取进度
    // --------------------------------
    public static int getProgress(Level level) {
        // Short-circuits to 0 when m_5776_() is true, so get is never reached for such a level.
        if (level.m_5776_()) {
            return 0;
        }
        ConversionPointsDataManager data = get(level);
        return data.progress;
    }

    // --------------------------------
    // 设置进度
    // --------------------------------
    public void setProgress(int value) {
        // translate is not called here, so phase can lag behind the new value until the next
        // addToWorldProgress.
        this.progress = value;
        m_77762_();
    }

    // --------------------------------
    // 增加进度
    // --------------------------------
    public void addProgress(int amount) {
        // Unlike subtractProgress, this does not clamp, so a negative amount can leave progress
        // below zero; phase is not recomputed.
        this.progress += amount;
        m_77762_();
    }

    // 给世界增加进度的方法
    public static void addToWorldProgress(Level level, int amount) {
        if (level.f_46443_) return; // 只在服务端执行

        ConversionPointsDataManager data = get(level);
        data.addProgress(amount);
        // data is both the receiver and the argument, so translate reads and writes one instance.
        // Example: progress 7,999 plus 1 gives 8,000, which is in the phase-1 band, so
        // PHASE_NAMES[1] is sent.
        data.translate(data, level);
    }

    // --------------------------------
    // 减少进度
    // --------------------------------
    public void subtractProgress(int amount) {
        // Clamped at zero: progress 500 minus 800 gives 0, not -300. Phase is left unchanged.
        this.progress = Math.max(0, this.progress - amount);
        m_77762_();
    }

    // --------------------------------
    // NBT 保存
    // --------------------------------
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("progress", this.progress);
        tag.m_128405_("phase", this.phase);
        return tag;
    }

    // --------------------------------
    // NBT 读取
    // --------------------------------
    public static ConversionPointsDataManager load(CompoundTag tag) {
        ConversionPointsDataManager data = new ConversionPointsDataManager();
        // phase is taken as stored, not derived again from progress.
        data.progress = tag.m_128451_("progress");
        data.phase = tag.m_128451_("phase");
        return data;
    }

    // --------------------------------
    // 获取数据对象（分维度 & 永久化）
    // --------------------------------
    public static ConversionPointsDataManager get(Level level) {
        if (level.m_5776_()) {
            // 理论上客户端不应该调用
        }
        // The client-side branch above does nothing, so callers must pass a ServerLevel; any other
        // Level fails this cast with ClassCastException.
        ServerLevel serverLevel = (ServerLevel) level;

        // Passes load for data already saved under DATA_NAME and the no-argument constructor as
        // the factory for a fresh instance with both fields at 0.
        return serverLevel.m_8895_().m_164861_(
                ConversionPointsDataManager::load,
                ConversionPointsDataManager::new,
                DATA_NAME
        );
    }

    public void translate(ConversionPointsDataManager data, Level level) {
        // Bands are tested from the top down, and only the top band has no upper bound. Each
        // branch also requires the phase to differ, so a message goes out only on entering a band.
        // Example: progress 9,000,000 with phase 9 fails every branch, so phase stays 9.
        if (data.progress >= PHASE_10_POINTS && this.phase != 10) {
            this.phase = 10;
            SendMessage(level, PHASE_NAMES[10]);
        } else if (data.progress >= PHASE_9_POINTS && data.progress < PHASE_10_POINTS && this.phase != 9) {
            this.phase = 9;
            SendMessage(level, PHASE_NAMES[9]);
        } else if (data.progress >= PHASE_8_POINTS && data.progress < PHASE_9_POINTS && this.phase != 8) {
            this.phase = 8;
            SendMessage(level, PHASE_NAMES[8]);
        } else if (data.progress >= PHASE_7_POINTS && data.progress < PHASE_8_POINTS && this.phase != 7) {
            this.phase = 7;
            SendMessage(level, PHASE_NAMES[7]);
        } else if (data.progress >= PHASE_6_POINTS && data.progress < PHASE_7_POINTS && this.phase != 6) {
            this.phase = 6;
            SendMessage(level, PHASE_NAMES[6]);
        } else if (data.progress >= PHASE_5_POINTS && data.progress < PHASE_6_POINTS && this.phase != 5) {
            this.phase = 5;
            SendMessage(level, PHASE_NAMES[5]);
        } else if (data.progress >= PHASE_4_POINTS && data.progress < PHASE_5_POINTS && this.phase != 4) {
            this.phase = 4;
            SendMessage(level, PHASE_NAMES[4]);
        } else if (data.progress >= PHASE_3_POINTS && data.progress < PHASE_4_POINTS && this.phase != 3) {
            this.phase = 3;
            SendMessage(level, PHASE_NAMES[3]);
        }  else if (data.progress >= PHASE_2_POINTS && data.progress < PHASE_3_POINTS && this.phase != 2) {
            this.phase = 2;
            SendMessage(level, PHASE_NAMES[2]);

            // 在阶段2时，通知所有玩家选择污染
            sendPollutionChoiceMessageToAllPlayers(level);
        } else if (data.progress >= PHASE_1_POINTS && data.progress < PHASE_2_POINTS && this.phase != 1) {
            this.phase = 1;
            SendMessage(level, PHASE_NAMES[1]);
        } else if (data.progress < PHASE_1_POINTS && this.phase != 0) {
            this.phase = 0;
        }

        // Runs even when no branch matched.
        this.m_77762_();
    }

    private void sendPollutionChoiceMessageToAllPlayers(Level level) {
        if (level.m_5776_()) return;

    }

    public void SendMessage(Level level, String message) {
        if (!level.m_5776_()) {
            // Each Player from m_6907_() receives the text; nothing is sent when m_5776_() is
            // true.
            for (Player player : level.m_6907_()) {
                player.m_213846_(Component.m_237113_(message));
            }
        }
    }

// --------------------------------
    // 阶段相关方法
    // --------------------------------
    public static int getPhase(Level level) {
        if (level.m_5776_()) {
            return 0;
        }
        ConversionPointsDataManager data = get(level);
        return data.phase;
    }

    public void setPhase(Level level, int newPhase) {
        if (!level.m_5776_()) {
            int oldPhase = this.phase;

            // Each case sets progress to its phase's threshold, so a later translate finds the
            // pair in agreement; for example, setPhase(level, 3) gives progress 50,000 and sends
            // PHASE_NAMES[3]. Values outside 0 to 10 match no case, which leaves both fields
            // unchanged, yet still reach m_77762_() below.
            switch (newPhase) {
                case 0:
                    this.phase = newPhase;
                    this.progress = 0;
                    break;
                case 1:
                    this.phase = newPhase;
                    this.progress = PHASE_1_POINTS;
                    break;
                case 2:
                    this.phase = newPhase;
                    this.progress = PHASE_2_POINTS;
                    break;
                case 3:
                    this.phase = newPhase;
                    this.progress = PHASE_3_POINTS;
                    break;
                case 4:
                    this.phase = newPhase;
                    this.progress = PHASE_4_POINTS;
                    break;
                case 5:
                    this.phase = newPhase;
                    this.progress = PHASE_5_POINTS;
                    break;
                case 6:
                    this.phase = newPhase;
                    this.progress = PHASE_6_POINTS;
                    break;
                case 7:
                    this.phase = newPhase;
                    this.progress = PHASE_7_POINTS;
                    break;
                case 8:
                    this.phase = newPhase;
                    this.progress = PHASE_8_POINTS;
                    break;
                case 9:
                    this.phase = newPhase;
                    this.progress = PHASE_9_POINTS;
                    break;
                case 10:
                    this.phase = newPhase;
                    this.progress = PHASE_10_POINTS;
                    break;
            }


            // 在阶段2时发送污染选择消息给所有玩家
            if (newPhase == 2 && oldPhase != 2) {
                sendPollutionChoiceMessageToAllPlayers(level);
            }

            // 发送阶段变化消息
            if (newPhase >= 1 && newPhase <= 10) {
                SendMessage(level, PHASE_NAMES[newPhase]);
            }

            m_77762_();
        }
    }

    // 获取阶段名称
    public String getPhaseName() {
        // The bounds check covers a phase loaded from NBT that lies outside 0 to 10.
        if (this.phase >= 0 && this.phase < PHASE_NAMES.length) {
            return PHASE_NAMES[this.phase];
        }
        return "未知";
    }

    // 获取下一阶段所需点数
    public int getPointsToNextPhase() {
        // Subtracts progress from the next threshold; for example, phase 1 with progress 10,000
        // gives 30,000 - 10,000 = 20,000. If progress passed that threshold without translate
        // running, as after setProgress, the result is negative.
        switch (this.phase) {
            case 0: return PHASE_1_POINTS - this.progress;
            case 1: return PHASE_2_POINTS - this.progress;
            case 2: return PHASE_3_POINTS - this.progress;
            case 3: return PHASE_4_POINTS - this.progress;
            case 4: return PHASE_5_POINTS - this.progress;
            case 5: return PHASE_6_POINTS - this.progress;
            case 6: return PHASE_7_POINTS - this.progress;
            case 7: return PHASE_8_POINTS - this.progress;
            case 8: return PHASE_9_POINTS - this.progress;
            case 9: return PHASE_10_POINTS - this.progress;
            case 10: return 0; // 最终阶段，无需更多点数
            default: return 0;
        }
    }
}

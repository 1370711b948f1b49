/*
 * Holds one process-wide table from emoji names to drawable resource ids and turns it into the
 * item list for an emoji picker. The constructor fills the table once through buildEmojiMap, in a
 * fixed insertion order that the LinkedHashMap keeps, so every later read sees the same sequence.
 * getEmojiRes resolves a single bare name to its drawable and returns 0 when the name is unknown.
 * createExpressionModel walks the table in order and emits one ChatExpressionModel per entry,
 * inserting a delete item between each run of 20 emojis.
 */
package com.dx.carmany.module.chat.manager;

import com.dx.carmany.module.chat.R;
import com.dx.carmany.module.chat.model.ChatExpressionModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情
 */
public class EmojiManager {
    /**
     * Private so that instances come only from getInstance; the map is filled here, once per
     * instance, so a caller never sees the table before buildEmojiMap has run.
     */
    private EmojiManager() {
        buildEmojiMap();
    }

    /**
     * Created lazily on the first getInstance call and reused after that; nothing in this class
     * resets it, so the table built then stays for as long as the class stays loaded.
     */
    private static EmojiManager mInstance;

    /**
     * Returns the shared instance, constructing it (and so building the whole map) on the first
     * call only; later calls find the field set and return the same object.
     */
    public static EmojiManager getInstance() {
        if (mInstance == null) {
            mInstance = new EmojiManager();
        }
        return mInstance;
    }

    /**
     * Keys are the bare emoji names without brackets, values the drawable ids; LinkedHashMap keeps
     * put order, which is the order createExpressionModel lays items out in.
     */
    private LinkedHashMap<String, Integer> mEmojiMap = new LinkedHashMap<>();

    /**
     * Returns the live map rather than a copy, so a caller's put or remove changes what
     * getEmojiRes and createExpressionModel see afterwards.
     */
    public Map<String, Integer> getEmojiMap() {
        return mEmojiMap;
    }

    /**
     * Looks up a bare name such as 微笑. The bracketed form like [微笑], which createExpressionModel
     * sets as a model's key, is not a key here and yields 0, so callers must strip the brackets
     * first.
     */
    public int getEmojiRes(String content) {
        if (mEmojiMap == null)
            return 0;
        try {
            // For an unknown or null content, get returns null and unboxing it to int throws
            // NullPointerException, which the catch below absorbs; a known name returns its id
            // directly.
            return mEmojiMap.get(content);
        } catch (Exception e) {
            // Prints the stack trace and falls through to return 0, so a miss is reported only on
            // the error stream and the caller sees 0 in place of an id.
            e.printStackTrace();
        }
        // 0 is the value a caller should test to tell a missing emoji from a real resource id.
        return 0;
    }


    /**
     * Builds a fresh list on every call from the current map contents; each entry becomes a model
     * whose name is the map key, whose key is that name wrapped in square brackets and whose resId
     * is the map value. A delete model (name "delete", key "[delete]", the emoji_delete drawable)
     * is inserted after every 20 emojis, but only when another emoji follows, so no delete trails
     * a final run that ends exactly on a multiple of 20.
     */
    public List<ChatExpressionModel> createExpressionModel() {
        List<ChatExpressionModel> list = new ArrayList<>();
        // The iterator follows insertion order; the map must not be changed by another caller
        // while this loop runs, or next would throw ConcurrentModificationException.
        Iterator<Map.Entry<String, Integer>> iterator = mEmojiMap.entrySet().iterator();

        // Counts delete models already added, so list.size() minus deleteCount is the number of
        // emojis placed so far; the spacing test runs on that count, not on the raw list size.
        int deleteCount = 0;
        // The spacing test sits before iterator.next, so it fires only while another entry
        // remains. With the 141 names from buildEmojiMap: after 20 emojis size is 20 and (20 - 0)
        // % 20 is 0, so a delete goes to index 20; after 40 emojis size is 41 and (41 - 1) % 20 is
        // 0, so the next lands at index 41; the seventh follows emoji 140 because emoji 141
        // remains, giving 148 items.
        while (iterator.hasNext()) {
            // a delete key follows every 20 emojis
            if (list.size() > 0 && (list.size() - deleteCount) % 20 == 0) {
                // The list.size() > 0 test keeps the empty start from matching, since (0 - 0) % 20
                // is also 0 and would otherwise put a delete item first.
                ChatExpressionModel model = new ChatExpressionModel();
                model.setName("delete");
                model.setKey("[delete]");
                model.setResId(R.drawable.emoji_delete);
                list.add(model);
                // Incrementing here keeps the emoji count exact for the next test; without it,
                // after the first delete the size is 21, and the second delete would come after
                // only 19 more emojis, at size 40.
                deleteCount++;
            }
            // next is called only after hasNext returned true in the loop header; the delete
            // insertion above never consumes an entry.
            Map.Entry<String, Integer> entry = iterator.next();
            String key = entry.getKey();
            // Unboxes the stored id; an entry whose value is 0 stops the walk at the break below.
            int value = entry.getValue();
            // A zero id ends the whole list rather than skipping that entry, so every entry after
            // it is dropped as well; buildEmojiMap puts only R.drawable ids.
            if (value == 0)
                break;
            ChatExpressionModel model = new ChatExpressionModel();
            model.setName(key);
            // The bracketed form is the text token for this emoji, while the bare name in setName
            // matches the map key used by getEmojiRes.
            model.setKey("[" + key + "]");
            model.setResId(value);
            list.add(model);
        }
        // For an empty map the list is empty: the loop body never runs, so not even a delete item
        // is added.
        return list;
    }

    /**
     * The string constants below are the map keys, so each becomes a model's name and the text
     * inside its brackets; buildEmojiMap pairs each one with the R.drawable id whose name repeats
     * the constant's field name.
     */
    private static final String emoji_fangs = "龇牙";
    private static final String emoji_naughty = "调皮";
    private static final String emoji_sweat = "流汗";
    private static final String emoji_snicker = "偷笑";
    private static final String emoji_goodbye = "再见";
    private static final String emoji_beat = "敲打";
    private static final String emoji_wipe_sweat = "擦汗";
    private static final String emoji_pighead = "猪头";
    private static final String emoji_rose = "玫瑰";
    private static final String emoji_shed_tears = "流泪";
    private static final String emoji_crying = "大哭";
    private static final String emoji_shh = "嘘";
    private static final String emoji_cool = "酷";
    private static final String emoji_crazy = "抓狂";
    private static final String emoji_grievance = "委屈";
    private static final String emoji_shit = "便便";
    private static final String emoji_bomb = "炸弹";
    private static final String emoji_kitchen_knife = "菜刀";
    private static final String emoji_lovely = "可爱";
    private static final String emoji_color = "色";
    private static final String emoji_shy = "害羞";
    private static final String emoji_proud = "得意";
    private static final String emoji_threw_up = "吐";
    private static final String emoji_smile = "微笑";
    private static final String emoji_angry = "怒";
    private static final String emoji_awkward = "尴尬";
    private static final String emoji_panic = "惊恐";
    private static final String emoji_cold_sweat = "冷汗";
    private static final String emoji_love_heart = "爱心";
    private static final String emoji_show_love = "示爱";
    private static final String emoji_eyes = "白眼";
    private static final String emoji_arrogant = "傲慢";
    private static final String emoji_sad = "难过";
    private static final String emoji_surprised = "惊讶";
    private static final String emoji_doubt = "疑问";
    private static final String emoji_sleepy = "困";
    private static final String emoji_muah = "么么哒";
    private static final String emoji_sneer = "憨笑";
    private static final String emoji_love = "爱情";
    private static final String emoji_decline = "衰";
    private static final String emoji_pout = "撇嘴";
    private static final String emoji_sinister = "阴险";
    private static final String emoji_struggle = "奋斗";
    private static final String emoji_daze = "发呆";
    private static final String emoji_right_hum = "右哼哼";
    private static final String emoji_hug = "抱抱";
    private static final String emoji_smirk = "坏笑";
    private static final String emoji_air_kiss = "飞吻";
    private static final String emoji_despise = "鄙视";
    private static final String emoji_gosh = "晕";
    private static final String emoji_soldier = "大兵";
    private static final String emoji_poor = "可怜";
    private static final String emoji_strong = "强";
    private static final String emoji_weak = "弱";
    private static final String emoji_shake_hands = "握手";
    private static final String emoji_victory = "胜利";
    private static final String emoji_embrace_fist = "抱拳";
    private static final String emoji_wither = "凋谢";
    private static final String emoji_rice = "米饭";
    private static final String emoji_cake = "蛋糕";
    private static final String emoji_watermelon = "西瓜";
    private static final String emoji_beer = "啤酒";
    private static final String emoji_ladybug = "瓢虫";
    private static final String emoji_seduce = "勾引";
    private static final String emoji_ok = "OK";
    private static final String emoji_love_you = "爱你";
    private static final String emoji_coffee = "咖啡";
    private static final String emoji_moon = "月亮";
    private static final String emoji_knife = "刀";
    private static final String emoji_trembling = "发抖";
    private static final String emoji_bad = "差劲";
    private static final String emoji_fist = "拳头";
    private static final String emoji_heartbreak = "心碎";
    private static final String emoji_sun = "太阳";
    private static final String emoji_gift = "礼物";
    private static final String emoji_ball = "皮球";
    private static final String emoji_skull = "骷髅";
    private static final String emoji_wave = "挥手";
    private static final String emoji_lightning = "闪电";
    private static final String emoji_hunger = "饥饿";
    private static final String emoji_sleep = "睡觉";
    private static final String emoji_curse = "咒骂";
    private static final String emoji_torture = "折磨";
    private static final String emoji_nose_picking = "抠鼻";
    private static final String emoji_applaud = "鼓掌";
    private static final String emoji_embarrassment = "糗大了";
    private static final String emoji_left_hum = "左哼哼";
    private static final String emoji_yawn = "打哈欠";
    private static final String emoji_almost_cry = "快哭了";
    private static final String emoji_scare = "吓";
    private static final String emoji_basketball = "篮球";
    private static final String emoji_ping_pong = "乒乓";
    private static final String emoji_no = "NO";
    private static final String emoji_jump = "跳跳";
    private static final String emoji_beacon = "怄火";
    private static final String emoji_circle = "转圈";
    private static final String emoji_kowtow = "磕头";
    private static final String emoji_look_back = "回头";
    private static final String emoji_rope_skipping = "跳绳";
    private static final String emoji_excitement = "激动";
    private static final String emoji_hip_hop = "街舞";
    private static final String emoji_offer_kiss = "献吻";
    private static final String emoji_left_tai_chi = "左太极";
    private static final String emoji_right_tai_chi = "右太极";
    private static final String emoji_shut_up = "闭嘴";
    private static final String emoji_cat = "猫咪";
    private static final String emoji_double_happiness = "红双喜";
    private static final String emoji_firecracker = "鞭炮";
    private static final String emoji_red_lantern = "红灯笼";
    private static final String emoji_mahjong = "麻将";
    private static final String emoji_mac = "麦克风";
    private static final String emoji_gift_bag = "礼品袋";
    private static final String emoji_envelope = "信封";
    private static final String emoji_chess = "象棋";
    private static final String emoji_ribbon = "彩带";
    private static final String emoji_candle = "蜡烛";
    private static final String emoji_explosion = "爆筋";
    private static final String emoji_lollipop = "棒棒糖";
    private static final String emoji_feeding_bottle = "奶瓶";
    private static final String emoji_noodles = "面条";
    private static final String emoji_banana = "香蕉";
    private static final String emoji_aircraft = "飞机";
    private static final String emoji_car = "汽车";
    private static final String emoji_left_front = "左车头";
    private static final String emoji_carriage = "车厢";
    private static final String emoji_right_front = "右车头";
    private static final String emoji_partly_cloudy = "多云";
    private static final String emoji_rain = "下雨";
    private static final String emoji_umbrella = "雨伞";
    private static final String emoji_banknote = "钞票";
    private static final String emoji_panda = "熊猫";
    private static final String emoji_light_bulb = "灯泡";
    private static final String emoji_windmill = "风车";
    private static final String emoji_alarm = "闹钟";
    private static final String emoji_medicine = "药";
    private static final String emoji_colored_balls = "彩球";
    private static final String emoji_diamond_ring = "钻戒";
    private static final String emoji_sofa = "沙发";
    private static final String emoji_tissue = "纸巾";
    private static final String emoji_pistol = "手枪";
    private static final String emoji_delete = "删除";
    private static final String emoji_frog = "青蛙";

    /**
     * Puts 141 entries in a fixed order. Since the map keeps insertion order, reordering these
     * lines reorders the picker list and shifts which emoji each delete item follows, because
     * deletes are placed by position, every 20 entries. Putting a name that is already present
     * would overwrite its id without moving it, leaving one entry fewer.
     */
    private void buildEmojiMap() {
        // First entry, so it becomes item 0 of the list built by createExpressionModel.
        mEmojiMap.put(emoji_fangs, R.drawable.emoji_fangs);
        mEmojiMap.put(emoji_naughty, R.drawable.emoji_naughty);
        mEmojiMap.put(emoji_sweat, R.drawable.emoji_sweat);
        mEmojiMap.put(emoji_snicker, R.drawable.emoji_snicker);
        mEmojiMap.put(emoji_goodbye, R.drawable.emoji_goodbye);
        mEmojiMap.put(emoji_beat, R.drawable.emoji_beat);
        mEmojiMap.put(emoji_wipe_sweat, R.drawable.emoji_wipe_sweat);
        mEmojiMap.put(emoji_pighead, R.drawable.emoji_pighead);
        mEmojiMap.put(emoji_rose, R.drawable.emoji_rose);
        mEmojiMap.put(emoji_shed_tears, R.drawable.emoji_shed_tears);
        mEmojiMap.put(emoji_crying, R.drawable.emoji_crying);
        mEmojiMap.put(emoji_shh, R.drawable.emoji_shh);
        mEmojiMap.put(emoji_cool, R.drawable.emoji_cool);
        mEmojiMap.put(emoji_crazy, R.drawable.emoji_crazy);
        mEmojiMap.put(emoji_grievance, R.drawable.emoji_grievance);
        mEmojiMap.put(emoji_shit, R.drawable.emoji_shit);
        mEmojiMap.put(emoji_bomb, R.drawable.emoji_bomb);
        mEmojiMap.put(emoji_kitchen_knife, R.drawable.emoji_kitchen_knife);
        mEmojiMap.put(emoji_lovely, R.drawable.emoji_lovely);
        mEmojiMap.put(emoji_color, R.drawable.emoji_color);
        mEmojiMap.put(emoji_shy, R.drawable.emoji_shy);
        mEmojiMap.put(emoji_proud, R.drawable.emoji_proud);
        mEmojiMap.put(emoji_threw_up, R.drawable.emoji_threw_up);
        mEmojiMap.put(emoji_smile, R.drawable.emoji_smile);
        mEmojiMap.put(emoji_angry, R.drawable.emoji_angry);
        mEmojiMap.put(emoji_awkward, R.drawable.emoji_awkward);
        mEmojiMap.put(emoji_panic, R.drawable.emoji_panic);
        mEmojiMap.put(emoji_cold_sweat, R.drawable.emoji_cold_sweat);
        mEmojiMap.put(emoji_love_heart, R.drawable.emoji_love_heart);
        mEmojiMap.put(emoji_show_love, R.drawable.emoji_show_love);
        mEmojiMap.put(emoji_eyes, R.drawable.emoji_eyes);
        mEmojiMap.put(emoji_arrogant, R.drawable.emoji_arrogant);
        mEmojiMap.put(emoji_sad, R.drawable.emoji_sad);
        mEmojiMap.put(emoji_surprised, R.drawable.emoji_surprised);
        mEmojiMap.put(emoji_doubt, R.drawable.emoji_doubt);
        mEmojiMap.put(emoji_sleepy, R.drawable.emoji_sleepy);
        mEmojiMap.put(emoji_muah, R.drawable.emoji_muah);
        mEmojiMap.put(emoji_sneer, R.drawable.emoji_sneer);
        mEmojiMap.put(emoji_love, R.drawable.emoji_love);
        mEmojiMap.put(emoji_decline, R.drawable.emoji_decline);
        mEmojiMap.put(emoji_pout, R.drawable.emoji_pout);
        mEmojiMap.put(emoji_sinister, R.drawable.emoji_sinister);
        mEmojiMap.put(emoji_struggle, R.drawable.emoji_struggle);
        mEmojiMap.put(emoji_daze, R.drawable.emoji_daze);
        mEmojiMap.put(emoji_right_hum, R.drawable.emoji_right_hum);
        mEmojiMap.put(emoji_hug, R.drawable.emoji_hug);
        mEmojiMap.put(emoji_smirk, R.drawable.emoji_smirk);
        mEmojiMap.put(emoji_air_kiss, R.drawable.emoji_air_kiss);
        mEmojiMap.put(emoji_despise, R.drawable.emoji_despise);
        mEmojiMap.put(emoji_gosh, R.drawable.emoji_gosh);
        mEmojiMap.put(emoji_soldier, R.drawable.emoji_soldier);
        mEmojiMap.put(emoji_poor, R.drawable.emoji_poor);
        mEmojiMap.put(emoji_strong, R.drawable.emoji_strong);
        mEmojiMap.put(emoji_weak, R.drawable.emoji_weak);
        mEmojiMap.put(emoji_shake_hands, R.drawable.emoji_shake_hands);
        mEmojiMap.put(emoji_victory, R.drawable.emoji_victory);
        mEmojiMap.put(emoji_embrace_fist, R.drawable.emoji_embrace_fist);
        mEmojiMap.put(emoji_wither, R.drawable.emoji_wither);
        mEmojiMap.put(emoji_rice, R.drawable.emoji_rice);
        mEmojiMap.put(emoji_cake, R.drawable.emoji_cake);
        mEmojiMap.put(emoji_watermelon, R.drawable.emoji_watermelon);
        mEmojiMap.put(emoji_beer, R.drawable.emoji_beer);
        mEmojiMap.put(emoji_ladybug, R.drawable.emoji_ladybug);
        mEmojiMap.put(emoji_seduce, R.drawable.emoji_seduce);
        mEmojiMap.put(emoji_ok, R.drawable.emoji_ok);
        mEmojiMap.put(emoji_love_you, R.drawable.emoji_love_you);
        mEmojiMap.put(emoji_coffee, R.drawable.emoji_coffee);
        mEmojiMap.put(emoji_moon, R.drawable.emoji_moon);
        mEmojiMap.put(emoji_knife, R.drawable.emoji_knife);
        mEmojiMap.put(emoji_trembling, R.drawable.emoji_trembling);
        mEmojiMap.put(emoji_bad, R.drawable.emoji_bad);
        mEmojiMap.put(emoji_fist, R.drawable.emoji_fist);
        mEmojiMap.put(emoji_heartbreak, R.drawable.emoji_heartbreak);
        mEmojiMap.put(emoji_sun, R.drawable.emoji_sun);
        mEmojiMap.put(emoji_gift, R.drawable.emoji_gift);
        mEmojiMap.put(emoji_ball, R.drawable.emoji_ball);
        mEmojiMap.put(emoji_skull, R.drawable.emoji_skull);
        mEmojiMap.put(emoji_wave, R.drawable.emoji_wave);
        mEmojiMap.put(emoji_lightning, R.drawable.emoji_lightning);
        mEmojiMap.put(emoji_hunger, R.drawable.emoji_hunger);
        mEmojiMap.put(emoji_sleep, R.drawable.emoji_sleep);
        mEmojiMap.put(emoji_curse, R.drawable.emoji_curse);
        mEmojiMap.put(emoji_torture, R.drawable.emoji_torture);
        mEmojiMap.put(emoji_nose_picking, R.drawable.emoji_nose_picking);
        mEmojiMap.put(emoji_applaud, R.drawable.emoji_applaud);
        mEmojiMap.put(emoji_embarrassment, R.drawable.emoji_embarrassment);
        mEmojiMap.put(emoji_left_hum, R.drawable.emoji_left_hum);
        mEmojiMap.put(emoji_yawn, R.drawable.emoji_yawn);
        mEmojiMap.put(emoji_almost_cry, R.drawable.emoji_almost_cry);
        mEmojiMap.put(emoji_scare, R.drawable.emoji_scare);
        mEmojiMap.put(emoji_basketball, R.drawable.emoji_basketball);
        mEmojiMap.put(emoji_ping_pong, R.drawable.emoji_ping_pong);
        mEmojiMap.put(emoji_no, R.drawable.emoji_no);
        mEmojiMap.put(emoji_jump, R.drawable.emoji_jump);
        mEmojiMap.put(emoji_beacon, R.drawable.emoji_beacon);
        mEmojiMap.put(emoji_circle, R.drawable.emoji_circle);
        mEmojiMap.put(emoji_kowtow, R.drawable.emoji_kowtow);
        mEmojiMap.put(emoji_look_back, R.drawable.emoji_look_back);
        mEmojiMap.put(emoji_rope_skipping, R.drawable.emoji_rope_skipping);
        mEmojiMap.put(emoji_excitement, R.drawable.emoji_excitement);
        mEmojiMap.put(emoji_hip_hop, R.drawable.emoji_hip_hop);
        mEmojiMap.put(emoji_offer_kiss, R.drawable.emoji_offer_kiss);
        mEmojiMap.put(emoji_left_tai_chi, R.drawable.emoji_left_tai_chi);
        mEmojiMap.put(emoji_right_tai_chi, R.drawable.emoji_right_tai_chi);
        mEmojiMap.put(emoji_shut_up, R.drawable.emoji_shut_up);
        mEmojiMap.put(emoji_cat, R.drawable.emoji_cat);
        mEmojiMap.put(emoji_double_happiness, R.drawable.emoji_double_happiness);
        mEmojiMap.put(emoji_firecracker, R.drawable.emoji_firecracker);
        mEmojiMap.put(emoji_red_lantern, R.drawable.emoji_red_lantern);
        mEmojiMap.put(emoji_mahjong, R.drawable.emoji_mahjong);
        mEmojiMap.put(emoji_mac, R.drawable.emoji_mac);
        mEmojiMap.put(emoji_gift_bag, R.drawable.emoji_gift_bag);
        mEmojiMap.put(emoji_envelope, R.drawable.emoji_envelope);
        mEmojiMap.put(emoji_chess, R.drawable.emoji_chess);
        mEmojiMap.put(emoji_ribbon, R.drawable.emoji_ribbon);
        mEmojiMap.put(emoji_candle, R.drawable.emoji_candle);
        mEmojiMap.put(emoji_explosion, R.drawable.emoji_explosion);
        mEmojiMap.put(emoji_lollipop, R.drawable.emoji_lollipop);
        mEmojiMap.put(emoji_feeding_bottle, R.drawable.emoji_feeding_bottle);
        mEmojiMap.put(emoji_noodles, R.drawable.emoji_noodles);
        mEmojiMap.put(emoji_banana, R.drawable.emoji_banana);
        mEmojiMap.put(emoji_aircraft, R.drawable.emoji_aircraft);
        mEmojiMap.put(emoji_car, R.drawable.emoji_car);
        mEmojiMap.put(emoji_left_front, R.drawable.emoji_left_front);
        mEmojiMap.put(emoji_carriage, R.drawable.emoji_carriage);
        mEmojiMap.put(emoji_right_front, R.drawable.emoji_right_front);
        mEmojiMap.put(emoji_partly_cloudy, R.drawable.emoji_partly_cloudy);
        mEmojiMap.put(emoji_rain, R.drawable.emoji_rain);
        mEmojiMap.put(emoji_umbrella, R.drawable.emoji_umbrella);
        mEmojiMap.put(emoji_banknote, R.drawable.emoji_banknote);
        mEmojiMap.put(emoji_panda, R.drawable.emoji_panda);
        mEmojiMap.put(emoji_light_bulb, R.drawable.emoji_light_bulb);
        mEmojiMap.put(emoji_windmill, R.drawable.emoji_windmill);
        mEmojiMap.put(emoji_alarm, R.drawable.emoji_alarm);
        mEmojiMap.put(emoji_medicine, R.drawable.emoji_medicine);
        mEmojiMap.put(emoji_colored_balls, R.drawable.emoji_colored_balls);
        mEmojiMap.put(emoji_diamond_ring, R.drawable.emoji_diamond_ring);
        mEmojiMap.put(emoji_sofa, R.drawable.emoji_sofa);
        mEmojiMap.put(emoji_tissue, R.drawable.emoji_tissue);
        mEmojiMap.put(emoji_pistol, R.drawable.emoji_pistol);
        // Last of the 141 entries, it is the single emoji after the seventh delete item, so it
        // sits alone in the final run of the list.
        mEmojiMap.put(emoji_frog, R.drawable.emoji_frog);
    }


}

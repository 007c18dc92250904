/*
 * Holds constant tables of integer attribute ids: arrays named ATTRS_n, some followed by
 * ATTRS_n_INDEX_k constants that give the position of one entry within that array. There are no
 * methods, and every field is static final. An index constant only has meaning against the array
 * whose number it carries, and its value always equals its own suffix k; for example,
 * ATTRS_13_INDEX_2 is 2 and picks 2130969472 out of ATTRS_13. Because positions are fixed by hand,
 * reordering or inserting ids in an array must go with renumbering its constants. Final fixes only
 * the array reference, so a write to any element would be seen by every reader of that field.
 */
package app.resources;

/**
 * Styled attribute id sets, each followed by the positions of its single attributes within that set.
 */
public abstract class ResourceIds {
    /**
     * ATTRS_1 holds 29 ids in ascending order and has no index constants, so any position in it
     * has to be counted by hand. For example, the run 2130968970 to 2130968975 occupies positions
     * 3 to 8.
     */
    public static final int[] ATTRS_1 = new int[]{2130968716, 2130968723, 2130968724, 2130968970, 2130968971,
            2130968972, 2130968973, 2130968974, 2130968975, 2130969021, 2130969046, 2130969047, 2130969120, 2130969282,
            2130969290, 2130969298, 2130969299, 2130969303, 2130969325, 2130969358, 2130969501, 2130969678, 2130969735,
            2130969743, 2130969744, 2130969907, 2130969911, 2130970053, 2130970068};
    /**
     * A one-element set holding 16842931. The same id sits at position 0 of ATTRS_44, ATTRS_69 and
     * ATTRS_102, so a single value read from any of them comes from the first slot.
     */
    public static final int[] ATTRS_2 = new int[]{16842931};
    /**
     * A one-element set holding 16843071. The same id is at position 0 of ATTRS_27 and at position
     * 11 of ATTRS_39, which shows that one id can sit at different positions in different sets.
     */
    public static final int[] ATTRS_3 = new int[]{16843071};
    /**
     * Zero-length set: any index into it, even 0, throws ArrayIndexOutOfBoundsException. ATTRS_14
     * is a separate zero-length array, so the two fields are different objects even though both
     * are empty.
     */
    public static final int[] ATTRS_4 = new int[0];
    /**
     * Shares five ids with ATTRS_1 but adds 2130968885, so positions in the two sets do not line
     * up. For example, 2130969282 is at position 3 here and at position 13 in ATTRS_1.
     */
    public static final int[] ATTRS_5 = new int[]{2130968716, 2130968723, 2130968885, 2130969282, 2130969911,
            2130970068};
    public static final int[] ATTRS_6 = new int[]{2130969153, 2130969332};
    /**
     * Opens with 16842994, followed by seven larger ids in ascending order. No constants are
     * declared, so its positions run plainly from 0 to 7.
     */
    public static final int[] ATTRS_7 = new int[]{16842994, 2130968795, 2130968798, 2130969490, 2130969491, 2130969673,
            2130969842, 2130969850};
    /**
     * Six ids. ATTRS_124 holds the same six in the same order but is its own array object, so a
     * write to an element of one would not show in the other.
     */
    public static final int[] ATTRS_8 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Both ATTRS_9 and ATTRS_10 contain 16843161: at position 1 here, at position 0 in ATTRS_10,
     * and alone in ATTRS_125.
     */
    public static final int[] ATTRS_9 = new int[]{16842960, 16843161};
    public static final int[] ATTRS_10 = new int[]{16843161, 16843849, 16843850, 16843851};
    /**
     * Nine ids, and the constants that follow name every position from 0 to 8 with no gap.
     */
    public static final int[] ATTRS_11 = new int[]{16842964, 16843919, 16844096, 2130969120, 2130969154, 2130969479,
            2130969480, 2130969481, 2130969896};
    /**
     * Each constant's value equals its suffix. For example, ATTRS_11_INDEX_3 is 3 and selects
     * 2130969120. Inserting an id ahead of a position would leave the constant pointing at a
     * different id.
     */
    public static final int ATTRS_11_INDEX_0 = 0;
    public static final int ATTRS_11_INDEX_1 = 1;
    public static final int ATTRS_11_INDEX_2 = 2;
    public static final int ATTRS_11_INDEX_3 = 3;
    public static final int ATTRS_11_INDEX_4 = 4;
    public static final int ATTRS_11_INDEX_5 = 5;
    public static final int ATTRS_11_INDEX_6 = 6;
    public static final int ATTRS_11_INDEX_7 = 7;
    public static final int ATTRS_11_INDEX_8 = 8;
    public static final int[] ATTRS_12 = new int[]{2130969886, 2130969887, 2130969891, 2130969892};
    /**
     * Three consecutive ids, 2130969470 to 2130969472, so here position k holds 2130969470 + k.
     */
    public static final int[] ATTRS_13 = new int[]{2130969470, 2130969471, 2130969472};
    /**
     * These three constants name positions 0 to 2 in order; ATTRS_13_INDEX_1 selects 2130969471.
     */
    public static final int ATTRS_13_INDEX_0 = 0;
    public static final int ATTRS_13_INDEX_1 = 1;
    public static final int ATTRS_13_INDEX_2 = 2;
    public static final int[] ATTRS_14 = new int[0];
    /**
     * Four ids, with 16843033 first. No constants follow, so callers count positions from 0.
     */
    public static final int[] ATTRS_15 = new int[]{16843033, 2130969872, 2130970050, 2130970051};
    public static final int[] ATTRS_16 = new int[]{16843074, 2130970044, 2130970045, 2130970046};
    /**
     * Opens with 16842804, the same id that leads ATTRS_18, ATTRS_30, ATTRS_87, ATTRS_114,
     * ATTRS_115, ATTRS_134 and ATTRS_136. Within this array the ids ascend.
     */
    public static final int[] ATTRS_17 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
            16843667};
    /**
     * 22 ids. The tail 2130969244, 2130969254, 2130969957, 2130970013 also ends ATTRS_131, but
     * there it sits at positions 12 to 15.
     */
    public static final int[] ATTRS_18 = new int[]{16842804, 2130968709, 2130968710, 2130968711, 2130968712,
            2130968713, 2130969062, 2130969063, 2130969064, 2130969065, 2130969067, 2130969068, 2130969069, 2130969070,
            2130969124, 2130969206, 2130969244, 2130969254, 2130969387, 2130969483, 2130969957, 2130970013};
    /**
     * A long array with no index constants; it starts with 16842839 and 16842926 before the larger
     * ids. Any code reading a single value has to count the position itself, and adding an id
     * shifts every later position.
     */
    public static final int[] ATTRS_19 = new int[]{16842839, 16842926, 2130968641, 2130968642, 2130968643, 2130968644,
            2130968645, 2130968646, 2130968647, 2130968648, 2130968649, 2130968650, 2130968651, 2130968652, 2130968653,
            2130968655, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130968661, 2130968662, 2130968663,
            2130968664, 2130968665, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672,
            2130968673, 2130968679, 2130968682, 2130968683, 2130968684, 2130968685, 2130968707, 2130968767, 2130968787,
            2130968788, 2130968789, 2130968790, 2130968791, 2130968800, 2130968801, 2130968831, 2130968842, 2130968898,
            2130968899, 2130968900, 2130968902, 2130968903, 2130968904, 2130968905, 2130968930, 2130968932, 2130968954,
            2130968986, 2130969042, 2130969043, 2130969044, 2130969052, 2130969057, 2130969075, 2130969076, 2130969117,
            2130969118, 2130969119, 2130969298, 2130969318, 2130969486, 2130969487, 2130969488, 2130969489, 2130969492,
            2130969493, 2130969494, 2130969495, 2130969496, 2130969497, 2130969498, 2130969499, 2130969500, 2130969706,
            2130969707, 2130969708, 2130969734, 2130969736, 2130969752, 2130969754, 2130969755, 2130969756, 2130969797,
            2130969800, 2130969801, 2130969802, 2130969860, 2130969861, 2130969919, 2130969980, 2130969982, 2130969983,
            2130969984, 2130969986, 2130969987, 2130969988, 2130969989, 2130970000, 2130970001, 2130970073, 2130970074,
            2130970076, 2130970077, 2130970117, 2130970133, 2130970134, 2130970135, 2130970136, 2130970137, 2130970138,
            2130970139, 2130970140, 2130970141, 2130970142};
    /**
     * 27 ids. The run from 2130968729 to 2130968745 skips 2130968734, so past that point the value
     * is not the start plus the position.
     */
    public static final int[] ATTRS_20 = new int[]{2130968705, 2130968717, 2130968729, 2130968730, 2130968731,
            2130968732, 2130968733, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968741,
            2130968742, 2130968743, 2130968744, 2130968745, 2130969300, 2130969301, 2130969386, 2130969582, 2130969587,
            2130969685, 2130969687, 2130970115, 2130970116};
    /**
     * Constants cover 0 to 26, the full length. ATTRS_20_INDEX_7 selects 2130968735, not
     * 2130968734, because of the skip in the run. ATTRS_20_INDEX_18 selects 2130969300.
     */
    public static final int ATTRS_20_INDEX_0 = 0;
    public static final int ATTRS_20_INDEX_1 = 1;
    public static final int ATTRS_20_INDEX_2 = 2;
    public static final int ATTRS_20_INDEX_3 = 3;
    public static final int ATTRS_20_INDEX_4 = 4;
    public static final int ATTRS_20_INDEX_5 = 5;
    public static final int ATTRS_20_INDEX_6 = 6;
    public static final int ATTRS_20_INDEX_7 = 7;
    public static final int ATTRS_20_INDEX_8 = 8;
    public static final int ATTRS_20_INDEX_9 = 9;
    public static final int ATTRS_20_INDEX_10 = 10;
    public static final int ATTRS_20_INDEX_11 = 11;
    public static final int ATTRS_20_INDEX_12 = 12;
    public static final int ATTRS_20_INDEX_13 = 13;
    public static final int ATTRS_20_INDEX_14 = 14;
    public static final int ATTRS_20_INDEX_15 = 15;
    public static final int ATTRS_20_INDEX_16 = 16;
    public static final int ATTRS_20_INDEX_17 = 17;
    public static final int ATTRS_20_INDEX_18 = 18;
    public static final int ATTRS_20_INDEX_19 = 19;
    public static final int ATTRS_20_INDEX_20 = 20;
    public static final int ATTRS_20_INDEX_21 = 21;
    public static final int ATTRS_20_INDEX_22 = 22;
    public static final int ATTRS_20_INDEX_23 = 23;
    public static final int ATTRS_20_INDEX_24 = 24;
    public static final int ATTRS_20_INDEX_25 = 25;
    public static final int ATTRS_20_INDEX_26 = 26;
    /**
     * Ten ids, with 16843065 at position 0.
     */
    public static final int[] ATTRS_21 = new int[]{16843065, 2130969287, 2130969326, 2130969331, 2130969614,
            2130969831, 2130969833, 2130970085, 2130970088, 2130970095};
    /**
     * The constants start at 1, so position 0 (16843065) has no named index. ATTRS_21_INDEX_9
     * selects 2130970095, the last entry.
     */
    public static final int ATTRS_21_INDEX_1 = 1;
    public static final int ATTRS_21_INDEX_2 = 2;
    public static final int ATTRS_21_INDEX_3 = 3;
    public static final int ATTRS_21_INDEX_4 = 4;
    public static final int ATTRS_21_INDEX_5 = 5;
    public static final int ATTRS_21_INDEX_6 = 6;
    public static final int ATTRS_21_INDEX_7 = 7;
    public static final int ATTRS_21_INDEX_8 = 8;
    public static final int ATTRS_21_INDEX_9 = 9;
    /**
     * 17 ids with no constants; 2130969120 sits at position 2 here.
     */
    public static final int[] ATTRS_22 = new int[]{2130968681, 2130968725, 2130969120, 2130969174, 2130969175,
            2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969291, 2130969609, 2130969677, 2130969698,
            2130969700, 2130969701, 2130969766};
    /**
     * Five ids; the last two, 2130969818 and 2130969826, form the same pair that makes up
     * ATTRS_84.
     */
    public static final int[] ATTRS_23 = new int[]{16843072, 2130968960, 2130969349, 2130969818, 2130969826};
    /**
     * Names positions 0 to 2 only (16843072, 2130968960, 2130969349). Positions 3 and 4 have no
     * constant.
     */
    public static final int ATTRS_23_INDEX_0 = 0;
    public static final int ATTRS_23_INDEX_1 = 1;
    public static final int ATTRS_23_INDEX_2 = 2;
    /**
     * 24 ids in ascending order, the last being 2130969830.
     */
    public static final int[] ATTRS_24 = new int[]{16843039, 16843040, 16843840, 2130968725, 2130968752, 2130968753,
            2130968754, 2130968755, 2130968756, 2130968758, 2130968759, 2130968760, 2130968761, 2130969262, 2130969529,
            2130969530, 2130969531, 2130969698, 2130969700, 2130969701, 2130969705, 2130969818, 2130969826,
            2130969830};
    /**
     * Covers positions 0 to 21 and 23; position 22 (2130969826) has no constant. ATTRS_24_INDEX_23
     * is the last slot, so the array length must stay 24 for it to hit 2130969830.
     */
    public static final int ATTRS_24_INDEX_0 = 0;
    public static final int ATTRS_24_INDEX_1 = 1;
    public static final int ATTRS_24_INDEX_2 = 2;
    public static final int ATTRS_24_INDEX_3 = 3;
    public static final int ATTRS_24_INDEX_4 = 4;
    public static final int ATTRS_24_INDEX_5 = 5;
    public static final int ATTRS_24_INDEX_6 = 6;
    public static final int ATTRS_24_INDEX_7 = 7;
    public static final int ATTRS_24_INDEX_8 = 8;
    public static final int ATTRS_24_INDEX_9 = 9;
    public static final int ATTRS_24_INDEX_10 = 10;
    public static final int ATTRS_24_INDEX_11 = 11;
    public static final int ATTRS_24_INDEX_12 = 12;
    public static final int ATTRS_24_INDEX_13 = 13;
    public static final int ATTRS_24_INDEX_14 = 14;
    public static final int ATTRS_24_INDEX_15 = 15;
    public static final int ATTRS_24_INDEX_16 = 16;
    public static final int ATTRS_24_INDEX_17 = 17;
    public static final int ATTRS_24_INDEX_18 = 18;
    public static final int ATTRS_24_INDEX_19 = 19;
    public static final int ATTRS_24_INDEX_20 = 20;
    public static final int ATTRS_24_INDEX_21 = 21;
    public static final int ATTRS_24_INDEX_23 = 23;
    /**
     * A one-element set holding 2130968688.
     */
    public static final int[] ATTRS_25 = new int[]{2130968688};
    public static final int[] ATTRS_26 = new int[]{2130969751, 2130969829};
    /**
     * 13 ids. The ids 2130968976 to 2130968982 here skip 2130968978 and 2130968981, unlike the
     * full run at the start of ATTRS_117.
     */
    public static final int[] ATTRS_27 = new int[]{16843071, 16843072, 2130968806, 2130968807, 2130968808, 2130968810,
            2130968811, 2130968812, 2130968976, 2130968977, 2130968979, 2130968980, 2130968982};
    /**
     * The only named position in ATTRS_27: index 3 selects 2130968807.
     */
    public static final int ATTRS_27_INDEX_3 = 3;
    /**
     * Eleven consecutive ids from 2130968814 to 2130968824, so position k holds 2130968814 + k.
     */
    public static final int[] ATTRS_28 = new int[]{2130968814, 2130968815, 2130968816, 2130968817, 2130968818,
            2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824};
    /**
     * The sole constant for ATTRS_28; position 0 selects 2130968814.
     */
    public static final int ATTRS_28_INDEX_0 = 0;
    public static final int[] ATTRS_29 = new int[]{16843016, 2130968828, 2130968829, 2130968830};
    /**
     * 42 ids in ascending order: seven smaller ids, then a long run starting at 2130968834.
     */
    public static final int[] ATTRS_30 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
            16843237, 2130968834, 2130968835, 2130968839, 2130968840, 2130968843, 2130968844, 2130968845, 2130968847,
            2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130968853, 2130968858, 2130968859, 2130968860,
            2130968862, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884, 2130969139,
            2130969288, 2130969305, 2130969309, 2130969773, 2130969818, 2130969826, 2130969839, 2130970003,
            2130970018};
    /**
     * Constants span positions 0 to 41 but skip 38, which holds 2130969826. ATTRS_30_INDEX_41
     * selects 2130970018, the final entry.
     */
    public static final int ATTRS_30_INDEX_0 = 0;
    public static final int ATTRS_30_INDEX_1 = 1;
    public static final int ATTRS_30_INDEX_2 = 2;
    public static final int ATTRS_30_INDEX_3 = 3;
    public static final int ATTRS_30_INDEX_4 = 4;
    public static final int ATTRS_30_INDEX_5 = 5;
    public static final int ATTRS_30_INDEX_6 = 6;
    public static final int ATTRS_30_INDEX_7 = 7;
    public static final int ATTRS_30_INDEX_8 = 8;
    public static final int ATTRS_30_INDEX_9 = 9;
    public static final int ATTRS_30_INDEX_10 = 10;
    public static final int ATTRS_30_INDEX_11 = 11;
    public static final int ATTRS_30_INDEX_12 = 12;
    public static final int ATTRS_30_INDEX_13 = 13;
    public static final int ATTRS_30_INDEX_14 = 14;
    public static final int ATTRS_30_INDEX_15 = 15;
    public static final int ATTRS_30_INDEX_16 = 16;
    public static final int ATTRS_30_INDEX_17 = 17;
    public static final int ATTRS_30_INDEX_18 = 18;
    public static final int ATTRS_30_INDEX_19 = 19;
    public static final int ATTRS_30_INDEX_20 = 20;
    public static final int ATTRS_30_INDEX_21 = 21;
    public static final int ATTRS_30_INDEX_22 = 22;
    public static final int ATTRS_30_INDEX_23 = 23;
    public static final int ATTRS_30_INDEX_24 = 24;
    public static final int ATTRS_30_INDEX_25 = 25;
    public static final int ATTRS_30_INDEX_26 = 26;
    public static final int ATTRS_30_INDEX_27 = 27;
    public static final int ATTRS_30_INDEX_28 = 28;
    public static final int ATTRS_30_INDEX_29 = 29;
    public static final int ATTRS_30_INDEX_30 = 30;
    public static final int ATTRS_30_INDEX_31 = 31;
    public static final int ATTRS_30_INDEX_32 = 32;
    public static final int ATTRS_30_INDEX_33 = 33;
    public static final int ATTRS_30_INDEX_34 = 34;
    public static final int ATTRS_30_INDEX_35 = 35;
    public static final int ATTRS_30_INDEX_36 = 36;
    public static final int ATTRS_30_INDEX_37 = 37;
    public static final int ATTRS_30_INDEX_39 = 39;
    public static final int ATTRS_30_INDEX_40 = 40;
    public static final int ATTRS_30_INDEX_41 = 41;
    /**
     * Seven ids; 2130969803 and 2130969852 also appear in ATTRS_76, at positions 2 and 3 there.
     */
    public static final int[] ATTRS_31 = new int[]{2130968833, 2130968854, 2130968855, 2130968856, 2130969803,
            2130969851, 2130969852};
    /**
     * Three ids, each with its own constant.
     */
    public static final int[] ATTRS_32 = new int[]{2130969327, 2130969329, 2130969330};
    /**
     * ATTRS_32_INDEX_2 selects 2130969330.
     */
    public static final int ATTRS_32_INDEX_0 = 0;
    public static final int ATTRS_32_INDEX_1 = 1;
    public static final int ATTRS_32_INDEX_2 = 2;
    /**
     * Two ids; position 0 holds 2130968874 and position 1 holds 2130968877.
     */
    public static final int[] ATTRS_33 = new int[]{2130968874, 2130968877};
    public static final int ATTRS_33_INDEX_0 = 0;
    public static final int ATTRS_33_INDEX_1 = 1;
    /**
     * 2130969560 sits at position 1 here and is the only member of ATTRS_108, where its position
     * is 0.
     */
    public static final int[] ATTRS_34 = new int[]{2130968875, 2130969560, 2130969804};
    public static final int ATTRS_34_INDEX_0 = 0;
    public static final int ATTRS_34_INDEX_1 = 1;
    public static final int ATTRS_34_INDEX_2 = 2;
    /**
     * 24 ids. Positions 4 to 11 hold the consecutive run 2130969156 to 2130969163.
     */
    public static final int[] ATTRS_35 = new int[]{2130968889, 2130968890, 2130968891, 2130968983, 2130969156,
            2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969173, 2130969256,
            2130969586, 2130969791, 2130969793, 2130969897, 2130970053, 2130970055, 2130970056, 2130970063, 2130970067,
            2130970072};
    /**
     * Full coverage from 0 to 23. For example, ATTRS_35_INDEX_12 selects 2130969173, the first id
     * after the run.
     */
    public static final int ATTRS_35_INDEX_0 = 0;
    public static final int ATTRS_35_INDEX_1 = 1;
    public static final int ATTRS_35_INDEX_2 = 2;
    public static final int ATTRS_35_INDEX_3 = 3;
    public static final int ATTRS_35_INDEX_4 = 4;
    public static final int ATTRS_35_INDEX_5 = 5;
    public static final int ATTRS_35_INDEX_6 = 6;
    public static final int ATTRS_35_INDEX_7 = 7;
    public static final int ATTRS_35_INDEX_8 = 8;
    public static final int ATTRS_35_INDEX_9 = 9;
    public static final int ATTRS_35_INDEX_10 = 10;
    public static final int ATTRS_35_INDEX_11 = 11;
    public static final int ATTRS_35_INDEX_12 = 12;
    public static final int ATTRS_35_INDEX_13 = 13;
    public static final int ATTRS_35_INDEX_14 = 14;
    public static final int ATTRS_35_INDEX_15 = 15;
    public static final int ATTRS_35_INDEX_16 = 16;
    public static final int ATTRS_35_INDEX_17 = 17;
    public static final int ATTRS_35_INDEX_18 = 18;
    public static final int ATTRS_35_INDEX_19 = 19;
    public static final int ATTRS_35_INDEX_20 = 20;
    public static final int ATTRS_35_INDEX_21 = 21;
    public static final int ATTRS_35_INDEX_22 = 22;
    public static final int ATTRS_35_INDEX_23 = 23;
    /**
     * Two ids, 2130969399 and 2130969400, named by the two constants that follow.
     */
    public static final int[] ATTRS_36 = new int[]{2130969399, 2130969400};
    public static final int ATTRS_36_INDEX_0 = 0;
    public static final int ATTRS_36_INDEX_1 = 1;
    /**
     * 16843173 leads this set and ATTRS_59, and sits at position 2 in ATTRS_99.
     */
    public static final int[] ATTRS_37 = new int[]{16843173, 16843551, 16844359, 2130968689, 2130969382};
    /**
     * 2130968804 is at position 2 here and at position 5 in ATTRS_80, so a constant from one set
     * cannot be used on the other.
     */
    public static final int[] ATTRS_38 = new int[]{16843015, 2130968792, 2130968804, 2130968805};
    /**
     * A long set with no constants. Positions 0 to 12 hold thirteen smaller ids before 16843551,
     * which is at position 13.
     */
    public static final int[] ATTRS_39 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553,
            16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
            16843840, 2130968693, 2130968696, 2130968747, 2130968748, 2130968749, 2130968827, 2130968965, 2130968966,
            2130969061, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231,
            2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969238, 2130969239, 2130969240, 2130969241,
            2130969242, 2130969278, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407,
            2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416,
            2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425,
            2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434,
            2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443,
            2130969444, 2130969445, 2130969446, 2130969448, 2130969449, 2130969453, 2130969454, 2130969455, 2130969456,
            2130969457, 2130969458, 2130969459, 2130969463, 2130969474, 2130969667, 2130969668, 2130969714, 2130969721,
            2130969727, 2130969746, 2130969747, 2130969748, 2130970098, 2130970100, 2130970102, 2130970122};
    /**
     * Shares the long run from 2130969401 onward with ATTRS_39, but its leading ids differ, so
     * that run starts at a different position.
     */
    public static final int[] ATTRS_40 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969,
            16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040,
            16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968747,
            2130968748, 2130968749, 2130968827, 2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968962,
            2130968965, 2130968966, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230,
            2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969238, 2130969239, 2130969240,
            2130969241, 2130969242, 2130969278, 2130969392, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405,
            2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414,
            2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423,
            2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432,
            2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441,
            2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969448, 2130969449, 2130969453, 2130969454,
            2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969463, 2130969468, 2130969474};
    public static final int[] ATTRS_41 = new int[]{2130968968, 2130969726};
    /**
     * Like ATTRS_39, but 16843189 and 16843190 are inserted after 16843072. As a result, every
     * later id moves up by two: 16843551 is at 15 here and at 13 in ATTRS_39.
     */
    public static final int[] ATTRS_42 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551,
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
            16843702, 16843770, 16843840, 2130968693, 2130968696, 2130968747, 2130968748, 2130968749, 2130968827,
            2130968961, 2130968965, 2130968966, 2130969040, 2130969061, 2130969224, 2130969225, 2130969226, 2130969227,
            2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236,
            2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969278, 2130969401, 2130969402, 2130969403,
            2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412,
            2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969420, 2130969421, 2130969422,
            2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431,
            2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440,
            2130969441, 2130969443, 2130969444, 2130969445, 2130969446, 2130969448, 2130969449, 2130969453, 2130969454,
            2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969463, 2130969474, 2130969667, 2130969668,
            2130969714, 2130969721, 2130969727, 2130969748, 2130969884, 2130970100, 2130970102};
    public static final int[] ATTRS_43 = new int[]{2130969381, 2130969895};
    /**
     * Seven ids, led by the single id of ATTRS_2.
     */
    public static final int[] ATTRS_44 = new int[]{16842931, 2130969396, 2130969397, 2130969398, 2130969447,
            2130969461, 2130969462};
    /**
     * Eleven ids; the run 2130969015 to 2130969024 skips 2130969021.
     */
    public static final int[] ATTRS_45 = new int[]{2130968704, 2130969015, 2130969016, 2130969017, 2130969018,
            2130969019, 2130969020, 2130969022, 2130969023, 2130969024, 2130969611};
    public static final int[] ATTRS_46 = new int[]{2130968702, 2130968703, 2130968746, 2130968897, 2130969066,
            2130969261, 2130969859, 2130970025};
    /**
     * A one-element set holding 2130969120, the id that also appears in ATTRS_1, ATTRS_11,
     * ATTRS_22, ATTRS_48, ATTRS_50 and others.
     */
    public static final int[] ATTRS_47 = new int[]{2130969120};
    public static final int[] ATTRS_48 = new int[]{2130968888, 2130969120, 2130969164, 2130969165, 2130969288,
            2130969839, 2130969843};
    /**
     * Two ids, 2130968750 and 2130968751.
     */
    public static final int[] ATTRS_49 = new int[]{2130968750, 2130968751};
    /**
     * ATTRS_49_INDEX_0 and ATTRS_51_INDEX_0 are both 0, and each selects 2130968750 from its own
     * array.
     */
    public static final int ATTRS_49_INDEX_0 = 0;
    public static final int ATTRS_49_INDEX_1 = 1;
    /**
     * 17 ids in ascending order, with 16842766 first.
     */
    public static final int[] ATTRS_50 = new int[]{16842766, 2130968725, 2130968726, 2130968766, 2130969120,
            2130969139, 2130969181, 2130969182, 2130969288, 2130969302, 2130969584, 2130969741, 2130969773, 2130969818,
            2130969826, 2130969839, 2130970111};
    /**
     * Named positions are 0 to 12, 15 and 16. Positions 13 and 14 (2130969818, 2130969826) have no
     * constant, and ATTRS_50_INDEX_16 selects 2130970111.
     */
    public static final int ATTRS_50_INDEX_0 = 0;
    public static final int ATTRS_50_INDEX_1 = 1;
    public static final int ATTRS_50_INDEX_2 = 2;
    public static final int ATTRS_50_INDEX_3 = 3;
    public static final int ATTRS_50_INDEX_4 = 4;
    public static final int ATTRS_50_INDEX_5 = 5;
    public static final int ATTRS_50_INDEX_6 = 6;
    public static final int ATTRS_50_INDEX_7 = 7;
    public static final int ATTRS_50_INDEX_8 = 8;
    public static final int ATTRS_50_INDEX_9 = 9;
    public static final int ATTRS_50_INDEX_10 = 10;
    public static final int ATTRS_50_INDEX_11 = 11;
    public static final int ATTRS_50_INDEX_12 = 12;
    public static final int ATTRS_50_INDEX_15 = 15;
    public static final int ATTRS_50_INDEX_16 = 16;
    public static final int[] ATTRS_51 = new int[]{2130968750};
    public static final int ATTRS_51_INDEX_0 = 0;
    /**
     * Two ids with constants for both positions.
     */
    public static final int[] ATTRS_52 = new int[]{2130969369, 2130969484};
    public static final int ATTRS_52_INDEX_0 = 0;
    public static final int ATTRS_52_INDEX_1 = 1;
    /**
     * Eight consecutive ids, 2130969245 to 2130969252.
     */
    public static final int[] ATTRS_53 = new int[]{2130969245, 2130969246, 2130969247, 2130969248, 2130969249,
            2130969250, 2130969251, 2130969252};
    /**
     * Ten ids: five smaller ones, then 2130969243 and larger, ending with 2130970108.
     */
    public static final int[] ATTRS_54 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969243,
            2130969253, 2130969254, 2130969255, 2130970108};
    /**
     * Three ids, each with its own constant.
     */
    public static final int[] ATTRS_55 = new int[]{16843017, 16843264, 2130969259};
    /**
     * ATTRS_55_INDEX_2 selects 2130969259.
     */
    public static final int ATTRS_55_INDEX_0 = 0;
    public static final int ATTRS_55_INDEX_1 = 1;
    public static final int ATTRS_55_INDEX_2 = 2;
    /**
     * ATTRS_57 is this set without 16842960. So 16842961 is at position 2 here but at position 1
     * there.
     */
    public static final int[] ATTRS_56 = new int[]{16842755, 16842960, 16842961};
    public static final int[] ATTRS_57 = new int[]{16842755, 16842961};
    /**
     * Twelve ids with no constants.
     */
    public static final int[] ATTRS_58 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] ATTRS_59 = new int[]{16843173, 16844052};
    /**
     * Fourteen ids in ascending order with no constants.
     */
    public static final int[] ATTRS_60 = new int[]{2130968691, 2130968763, 2130968785, 2130968985, 2130969010,
            2130969319, 2130969320, 2130969321, 2130969322, 2130969696, 2130969775, 2130969776, 2130969784,
            2130970124};
    /**
     * Eight ids from 2130969529 to 2130969705.
     */
    public static final int[] ATTRS_61 = new int[]{2130969529, 2130969530, 2130969531, 2130969698, 2130969700,
            2130969701, 2130969703, 2130969705};
    /**
     * Only positions 3 to 5 are named, selecting 2130969698, 2130969700 and 2130969701. Positions
     * 0 to 2 and 6 to 7 are reached only by literal index.
     */
    public static final int ATTRS_61_INDEX_3 = 3;
    public static final int ATTRS_61_INDEX_4 = 4;
    public static final int ATTRS_61_INDEX_5 = 5;
    /**
     * 19 ids. ATTRS_63 lacks 16843552 and 16843553, so 2130969014 is at position 12 here and 10
     * there.
     */
    public static final int[] ATTRS_62 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969014, 2130969260, 2130969667, 2130969669,
            2130970098, 2130970100, 2130970102};
    /**
     * 21 ids. It matches ATTRS_65 through position 15, then holds 2130970126 to 2130970130, where
     * ATTRS_65 holds 2130970125 to 2130970129.
     */
    public static final int[] ATTRS_63 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130969014, 2130969260, 2130969667, 2130969669, 2130970100,
            2130970102, 2130970126, 2130970127, 2130970128, 2130970129, 2130970130};
    public static final int[] ATTRS_64 = new int[]{2130969014, 2130969061, 2130969260, 2130969379, 2130969669,
            2130969714, 2130969716, 2130969717, 2130969718, 2130969719, 2130969853, 2130970100};
    /**
     * At position 16 this set holds 2130970125, while ATTRS_63 holds 2130970126. This is the first
     * place the two sets disagree.
     */
    public static final int[] ATTRS_65 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130969014, 2130969260, 2130969667, 2130969669, 2130970100,
            2130970102, 2130970125, 2130970126, 2130970127, 2130970128, 2130970129};
    public static final int[] ATTRS_66 = new int[]{2130969260, 2130969669, 2130969670, 2130969671, 2130969688,
            2130969690, 2130969691, 2130970105, 2130970106, 2130970107, 2130970119, 2130970120, 2130970121};
    /**
     * A long set with no constants. Its run from 2130969401 skips 2130969435, which ATTRS_39 does
     * include.
     */
    public static final int[] ATTRS_67 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843701, 16843702, 2130968747, 2130968748, 2130968749, 2130968827, 2130968965, 2130968966,
            2130969278, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408,
            2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417,
            2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426,
            2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969436,
            2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445,
            2130969446, 2130969448, 2130969449, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458,
            2130969459, 2130969463, 2130969474, 2130969583, 2130969589, 2130969613, 2130969617};
    /**
     * Nine ids; 16842948 is at position 1 here, not at the front as in ATTRS_39.
     */
    public static final int[] ATTRS_68 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969047,
            2130969055, 2130969590, 2130969837};
    public static final int[] ATTRS_69 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static final int[] ATTRS_70 = new int[]{2130969324, 2130969328, 2130970094};
    public static final int[] ATTRS_71 = new int[]{16843436, 16843437};
    /**
     * Five ids, the last being 2130968725.
     */
    public static final int[] ATTRS_72 = new int[]{2130968718, 2130968719, 2130968720, 2130968721, 2130968725};
    /**
     * Constants name positions 0 to 3. Position 4 (2130968725) has no constant.
     */
    public static final int ATTRS_72_INDEX_0 = 0;
    public static final int ATTRS_72_INDEX_1 = 1;
    public static final int ATTRS_72_INDEX_2 = 2;
    public static final int ATTRS_72_INDEX_3 = 3;
    /**
     * Six consecutive ids, 2130969532 to 2130969537.
     */
    public static final int[] ATTRS_73 = new int[]{2130969532, 2130969533, 2130969534, 2130969535, 2130969536,
            2130969537};
    /**
     * Seven ids, each position named below.
     */
    public static final int[] ATTRS_74 = new int[]{16843296, 16843916, 2130969074, 2130969846, 2130969847, 2130969848,
            2130969849};
    /**
     * ATTRS_74_INDEX_2 selects 2130969074, the first id after the two smaller ones.
     */
    public static final int ATTRS_74_INDEX_0 = 0;
    public static final int ATTRS_74_INDEX_1 = 1;
    public static final int ATTRS_74_INDEX_2 = 2;
    public static final int ATTRS_74_INDEX_3 = 3;
    public static final int ATTRS_74_INDEX_4 = 4;
    public static final int ATTRS_74_INDEX_5 = 5;
    public static final int ATTRS_74_INDEX_6 = 6;
    /**
     * 22 ids. Positions 1 to 4 hold 16843191 to 16843194, the same ids that fill positions 0 to 3
     * of ATTRS_78.
     */
    public static final int[] ATTRS_75 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130968725, 2130968726, 2130968994, 2130969120, 2130969303, 2130969306, 2130969307, 2130969308, 2130969310,
            2130969311, 2130969773, 2130969818, 2130969826, 2130969898, 2130969899, 2130970071};
    /**
     * Named positions are 0 to 16 and 19 to 21. Positions 17 and 18 (2130969818, 2130969826) have
     * no constant, and ATTRS_75_INDEX_21 selects 2130970071.
     */
    public static final int ATTRS_75_INDEX_0 = 0;
    public static final int ATTRS_75_INDEX_1 = 1;
    public static final int ATTRS_75_INDEX_2 = 2;
    public static final int ATTRS_75_INDEX_3 = 3;
    public static final int ATTRS_75_INDEX_4 = 4;
    public static final int ATTRS_75_INDEX_5 = 5;
    public static final int ATTRS_75_INDEX_6 = 6;
    public static final int ATTRS_75_INDEX_7 = 7;
    public static final int ATTRS_75_INDEX_8 = 8;
    public static final int ATTRS_75_INDEX_9 = 9;
    public static final int ATTRS_75_INDEX_10 = 10;
    public static final int ATTRS_75_INDEX_11 = 11;
    public static final int ATTRS_75_INDEX_12 = 12;
    public static final int ATTRS_75_INDEX_13 = 13;
    public static final int ATTRS_75_INDEX_14 = 14;
    public static final int ATTRS_75_INDEX_15 = 15;
    public static final int ATTRS_75_INDEX_16 = 16;
    public static final int ATTRS_75_INDEX_19 = 19;
    public static final int ATTRS_75_INDEX_20 = 20;
    public static final int ATTRS_75_INDEX_21 = 21;
    /**
     * Four ids, with 16842766 first.
     */
    public static final int[] ATTRS_76 = new int[]{16842766, 2130968832, 2130969803, 2130969852};
    /**
     * All four positions are named; ATTRS_76_INDEX_3 selects 2130969852.
     */
    public static final int ATTRS_76_INDEX_0 = 0;
    public static final int ATTRS_76_INDEX_1 = 1;
    public static final int ATTRS_76_INDEX_2 = 2;
    public static final int ATTRS_76_INDEX_3 = 3;
    /**
     * Eleven ids, with 16843277 first.
     */
    public static final int[] ATTRS_77 = new int[]{16843277, 2130968725, 2130969028, 2130969029, 2130969030,
            2130969031, 2130969683, 2130969753, 2130970143, 2130970144, 2130970145};
    /**
     * No constant names position 0 (16843277) or position 6 (2130969683). ATTRS_77_INDEX_7 selects
     * 2130969753.
     */
    public static final int ATTRS_77_INDEX_1 = 1;
    public static final int ATTRS_77_INDEX_2 = 2;
    public static final int ATTRS_77_INDEX_3 = 3;
    public static final int ATTRS_77_INDEX_4 = 4;
    public static final int ATTRS_77_INDEX_5 = 5;
    public static final int ATTRS_77_INDEX_7 = 7;
    public static final int ATTRS_77_INDEX_8 = 8;
    public static final int ATTRS_77_INDEX_9 = 9;
    public static final int ATTRS_77_INDEX_10 = 10;
    /**
     * Ten ids, fully covered by constants.
     */
    public static final int[] ATTRS_78 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969347, 2130969362,
            2130969363, 2130969370, 2130969371, 2130969376};
    /**
     * ATTRS_78_INDEX_0 selects 16843191, the same id that ATTRS_75_INDEX_1 selects in its own set.
     */
    public static final int ATTRS_78_INDEX_0 = 0;
    public static final int ATTRS_78_INDEX_1 = 1;
    public static final int ATTRS_78_INDEX_2 = 2;
    public static final int ATTRS_78_INDEX_3 = 3;
    public static final int ATTRS_78_INDEX_4 = 4;
    public static final int ATTRS_78_INDEX_5 = 5;
    public static final int ATTRS_78_INDEX_6 = 6;
    public static final int ATTRS_78_INDEX_7 = 7;
    public static final int ATTRS_78_INDEX_8 = 8;
    public static final int ATTRS_78_INDEX_9 = 9;
    /**
     * Thirteen ids, with 16843237 first.
     */
    public static final int[] ATTRS_79 = new int[]{16843237, 2130968809, 2130968834, 2130968836, 2130968837,
            2130968838, 2130968839, 2130969773, 2130969818, 2130969826, 2130969888, 2130969898, 2130969899};
    /**
     * Positions 8 to 10 (2130969818, 2130969826, 2130969888) have no constant. ATTRS_79_INDEX_11
     * selects 2130969898.
     */
    public static final int ATTRS_79_INDEX_0 = 0;
    public static final int ATTRS_79_INDEX_1 = 1;
    public static final int ATTRS_79_INDEX_2 = 2;
    public static final int ATTRS_79_INDEX_3 = 3;
    public static final int ATTRS_79_INDEX_4 = 4;
    public static final int ATTRS_79_INDEX_5 = 5;
    public static final int ATTRS_79_INDEX_6 = 6;
    public static final int ATTRS_79_INDEX_7 = 7;
    public static final int ATTRS_79_INDEX_11 = 11;
    public static final int ATTRS_79_INDEX_12 = 12;
    /**
     * Eleven ids ending with 2130970113.
     */
    public static final int[] ATTRS_80 = new int[]{16843015, 2130968792, 2130968794, 2130968796, 2130968797,
            2130968804, 2130968826, 2130968841, 2130969142, 2130969149, 2130970113};
    /**
     * Position 5 (2130968804) is the only one without a constant. ATTRS_80_INDEX_10 selects
     * 2130970113.
     */
    public static final int ATTRS_80_INDEX_0 = 0;
    public static final int ATTRS_80_INDEX_1 = 1;
    public static final int ATTRS_80_INDEX_2 = 2;
    public static final int ATTRS_80_INDEX_3 = 3;
    public static final int ATTRS_80_INDEX_4 = 4;
    public static final int ATTRS_80_INDEX_6 = 6;
    public static final int ATTRS_80_INDEX_7 = 7;
    public static final int ATTRS_80_INDEX_8 = 8;
    public static final int ATTRS_80_INDEX_9 = 9;
    public static final int ATTRS_80_INDEX_10 = 10;
    public static final int[] ATTRS_81 = new int[]{2130969889, 2130969890};
    public static final int[] ATTRS_82 = new int[]{2130969048, 2130969053, 2130969054, 2130969056, 2130969388};
    /**
     * Two ids; 2130970113 also forms ATTRS_128 by itself and ends ATTRS_80.
     */
    public static final int[] ATTRS_83 = new int[]{2130968804, 2130970113};
    /**
     * Position 0 selects 2130968804 and position 1 selects 2130970113.
     */
    public static final int ATTRS_83_INDEX_0 = 0;
    public static final int ATTRS_83_INDEX_1 = 1;
    /**
     * The pair 2130969818 and 2130969826 also sits side by side in ATTRS_23, ATTRS_24, ATTRS_30,
     * ATTRS_50, ATTRS_133 and others, each time at a different position.
     */
    public static final int[] ATTRS_84 = new int[]{2130969818, 2130969826};
    /**
     * ATTRS_84_INDEX_1 selects 2130969826.
     */
    public static final int ATTRS_84_INDEX_0 = 0;
    public static final int ATTRS_84_INDEX_1 = 1;
    /**
     * Seven ids: 2130970029 to 2130970032, then 2130970089 to 2130970091.
     */
    public static final int[] ATTRS_85 = new int[]{2130970029, 2130970030, 2130970031, 2130970032, 2130970089,
            2130970090, 2130970091};
    /**
     * Three ids that differ from ATTRS_87 only at position 0.
     */
    public static final int[] ATTRS_86 = new int[]{16843958, 16844159, 2130969483};
    /**
     * All three positions are named. ATTRS_86_INDEX_1 and ATTRS_87_INDEX_1 both select 16844159.
     */
    public static final int ATTRS_86_INDEX_0 = 0;
    public static final int ATTRS_86_INDEX_1 = 1;
    public static final int ATTRS_86_INDEX_2 = 2;
    /**
     * Same shape as ATTRS_86, but position 0 holds 16842804 instead of 16843958.
     */
    public static final int[] ATTRS_87 = new int[]{16842804, 16844159, 2130969483};
    public static final int ATTRS_87_INDEX_0 = 0;
    public static final int ATTRS_87_INDEX_1 = 1;
    public static final int ATTRS_87_INDEX_2 = 2;
    public static final int[] ATTRS_88 = new int[]{2130968725, 2130968876, 2130969380};
    /**
     * Five ids, each named below.
     */
    public static final int[] ATTRS_89 = new int[]{2130969502, 2130969504, 2130969677, 2130969908, 2130970054};
    /**
     * ATTRS_89_INDEX_4 selects 2130970054, the last entry.
     */
    public static final int ATTRS_89_INDEX_0 = 0;
    public static final int ATTRS_89_INDEX_1 = 1;
    public static final int ATTRS_89_INDEX_2 = 2;
    public static final int ATTRS_89_INDEX_3 = 3;
    public static final int ATTRS_89_INDEX_4 = 4;
    public static final int[] ATTRS_90 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * 23 ids with no constants; 16842754 is first.
     */
    public static final int[] ATTRS_91 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
            16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968654, 2130968674, 2130968676,
            2130968690, 2130968969, 2130969310, 2130969311, 2130969686, 2130969832, 2130970079};
    public static final int[] ATTRS_92 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
            16843057, 2130969740, 2130969900};
    /**
     * Six consecutive ids, 2130969618 to 2130969623.
     */
    public static final int[] ATTRS_93 = new int[]{2130969618, 2130969619, 2130969620, 2130969621, 2130969622,
            2130969623};
    public static final int[] ATTRS_94 = new int[]{2130968693, 2130968696, 2130969061, 2130969666, 2130969668,
            2130969714, 2130969746, 2130969747, 2130969748, 2130970100};
    public static final int[] ATTRS_95 = new int[]{2130969689, 2130969692};
    public static final int[] ATTRS_96 = new int[]{2130968699, 2130969011, 2130969392, 2130969627, 2130969667,
            2130969840};
    public static final int[] ATTRS_97 = new int[]{2130969032, 2130969393};
    /**
     * Three consecutive ids, 2130969953 to 2130969955.
     */
    public static final int[] ATTRS_98 = new int[]{2130969953, 2130969954, 2130969955};
    /**
     * Five ids, all named below.
     */
    public static final int[] ATTRS_99 = new int[]{16843093, 16843097, 16843173, 2130969528, 2130969818};
    /**
     * ATTRS_99_INDEX_2 selects 16843173 and ATTRS_99_INDEX_4 selects 2130969818.
     */
    public static final int ATTRS_99_INDEX_0 = 0;
    public static final int ATTRS_99_INDEX_1 = 1;
    public static final int ATTRS_99_INDEX_2 = 2;
    public static final int ATTRS_99_INDEX_3 = 3;
    public static final int ATTRS_99_INDEX_4 = 4;
    /**
     * Sixteen ids in ascending order.
     */
    public static final int[] ATTRS_100 = new int[]{2130968677, 2130968725, 2130969120, 2130969345, 2130969346,
            2130969351, 2130969352, 2130969359, 2130969360, 2130969361, 2130969373, 2130969374, 2130969375, 2130969376,
            2130969385, 2130969608};
    /**
     * Every position from 0 to 15 is named; ATTRS_100_INDEX_15 selects 2130969608.
     */
    public static final int ATTRS_100_INDEX_0 = 0;
    public static final int ATTRS_100_INDEX_1 = 1;
    public static final int ATTRS_100_INDEX_2 = 2;
    public static final int ATTRS_100_INDEX_3 = 3;
    public static final int ATTRS_100_INDEX_4 = 4;
    public static final int ATTRS_100_INDEX_5 = 5;
    public static final int ATTRS_100_INDEX_6 = 6;
    public static final int ATTRS_100_INDEX_7 = 7;
    public static final int ATTRS_100_INDEX_8 = 8;
    public static final int ATTRS_100_INDEX_9 = 9;
    public static final int ATTRS_100_INDEX_10 = 10;
    public static final int ATTRS_100_INDEX_11 = 11;
    public static final int ATTRS_100_INDEX_12 = 12;
    public static final int ATTRS_100_INDEX_13 = 13;
    public static final int ATTRS_100_INDEX_14 = 14;
    public static final int ATTRS_100_INDEX_15 = 15;
    public static final int[] ATTRS_101 = new int[]{2130969281, 2130969356, 2130969610, 2130969698, 2130969703,
            2130969705, 2130969818, 2130969826};
    /**
     * A long set with no constants, led by the id of ATTRS_2.
     */
    public static final int[] ATTRS_102 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968769, 2130969053,
            2130969054, 2130969072, 2130969120, 2130969281, 2130969346, 2130969348, 2130969350, 2130969351, 2130969352,
            2130969355, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368,
            2130969372, 2130969374, 2130969376, 2130969377, 2130969608, 2130969818, 2130969826, 2130969902, 2130969903,
            2130969904, 2130969905, 2130970080};
    public static final int[] ATTRS_103 = new int[]{2130968873, 2130969951};
    public static final int[] ATTRS_104 = new int[]{2130968706, 2130969058, 2130969059, 2130969060, 2130969482,
            2130969579, 2130969588, 2130969672, 2130969681, 2130969694, 2130969774, 2130969867, 2130969868, 2130969869,
            2130969870, 2130969871, 2130970081, 2130970082, 2130970083};
    public static final int[] ATTRS_105 = new int[]{16843126, 16843465, 2130969695};
    public static final int[] ATTRS_106 = new int[]{2130969885};
    public static final int[] ATTRS_107 = new int[]{16842972, 16843551, 2130969435, 2130969667, 2130970122};
    /**
     * A one-element set holding 2130969560, the id at position 1 of ATTRS_34.
     */
    public static final int[] ATTRS_108 = new int[]{2130969560};
    public static final int ATTRS_108_INDEX_0 = 0;
    public static final int[] ATTRS_109 = new int[]{2130969615, 2130970114};
    public static final int[] ATTRS_110 = new int[]{2130969697, 2130969704};
    /**
     * Twelve ids, with 16842948 first.
     */
    public static final int[] ATTRS_111 = new int[]{16842948, 16842987, 16842993, 2130969199, 2130969200, 2130969201,
            2130969202, 2130969203, 2130969394, 2130969768, 2130969858, 2130969873};
    /**
     * The only named position in ATTRS_111; it selects 16842948.
     */
    public static final int ATTRS_111_INDEX_0 = 0;
    /**
     * A one-element set holding 2130969333; its constant below is 0.
     */
    public static final int[] ATTRS_112 = new int[]{2130969333};
    public static final int ATTRS_112_INDEX_0 = 0;
    /**
     * A one-element set holding 2130968757; its constant below is 0.
     */
    public static final int[] ATTRS_113 = new int[]{2130968757};
    public static final int ATTRS_113_INDEX_0 = 0;
    public static final int[] ATTRS_114 = new int[]{16842804, 16843087, 16843088, 2130968725, 2130969033, 2130969036,
            2130969120, 2130969257, 2130969289, 2130969677, 2130969898, 2130969899, 2130970052};
    public static final int[] ATTRS_115 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296,
            16843364, 2130968694, 2130968695, 2130968708, 2130968715, 2130968725, 2130968878, 2130968959, 2130969035,
            2130969263, 2130969281, 2130969289, 2130969312, 2130969390, 2130969749, 2130969750, 2130969794, 2130969795,
            2130969796, 2130969906, 2130969916, 2130970112, 2130970123};
    /**
     * Ten ids in two consecutive runs: 2130968989 to 2130968993, and 2130968999 to 2130969003.
     */
    public static final int[] ATTRS_116 = new int[]{2130968989, 2130968990, 2130968991, 2130968992, 2130968993,
            2130968999, 2130969000, 2130969001, 2130969002, 2130969003};
    /**
     * ATTRS_116_INDEX_4 selects 2130968993 and ATTRS_116_INDEX_5 jumps to 2130968999.
     */
    public static final int ATTRS_116_INDEX_0 = 0;
    public static final int ATTRS_116_INDEX_1 = 1;
    public static final int ATTRS_116_INDEX_2 = 2;
    public static final int ATTRS_116_INDEX_3 = 3;
    public static final int ATTRS_116_INDEX_4 = 4;
    public static final int ATTRS_116_INDEX_5 = 5;
    public static final int ATTRS_116_INDEX_6 = 6;
    public static final int ATTRS_116_INDEX_7 = 7;
    public static final int ATTRS_116_INDEX_8 = 8;
    public static final int ATTRS_116_INDEX_9 = 9;
    /**
     * Eleven ids opening with the full run 2130968976 to 2130968982.
     */
    public static final int[] ATTRS_117 = new int[]{2130968976, 2130968977, 2130968978, 2130968979, 2130968980,
            2130968981, 2130968982, 2130969818, 2130969826, 2130969898, 2130969899};
    /**
     * Eight ids, with 16843039 and 16843040 first.
     */
    public static final int[] ATTRS_118 = new int[]{16843039, 16843040, 16843840, 2130968725, 2130968752, 2130968988,
            2130969818, 2130969826};
    /**
     * Only positions 2 to 6 are named, selecting 16843840 through 2130969818. Positions 0, 1 and 7
     * need literal indexes.
     */
    public static final int ATTRS_118_INDEX_2 = 2;
    public static final int ATTRS_118_INDEX_3 = 3;
    public static final int ATTRS_118_INDEX_4 = 4;
    public static final int ATTRS_118_INDEX_5 = 5;
    public static final int ATTRS_118_INDEX_6 = 6;
    /**
     * Thirty ids with no constants, led by 16842766.
     */
    public static final int[] ATTRS_119 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969279,
            2130969280, 2130969383, 2130969384, 2130969616, 2130970026, 2130970027, 2130970028, 2130970033, 2130970034,
            2130970035, 2130970039, 2130970040, 2130970041, 2130970042, 2130970043, 2130970047, 2130970048, 2130970049,
            2130970085, 2130970086, 2130970087, 2130970092, 2130970093, 2130970094};
    public static final int[] ATTRS_120 = new int[]{2130969855, 2130969856, 2130969857};
    /**
     * Ten ids, all named below.
     */
    public static final int[] ATTRS_121 = new int[]{16843039, 2130968675, 2130968697, 2130968722, 2130968725,
            2130968726, 2130969120, 2130969580, 2130969818, 2130969826};
    /**
     * ATTRS_121_INDEX_6 selects 2130969120.
     */
    public static final int ATTRS_121_INDEX_0 = 0;
    public static final int ATTRS_121_INDEX_1 = 1;
    public static final int ATTRS_121_INDEX_2 = 2;
    public static final int ATTRS_121_INDEX_3 = 3;
    public static final int ATTRS_121_INDEX_4 = 4;
    public static final int ATTRS_121_INDEX_5 = 5;
    public static final int ATTRS_121_INDEX_6 = 6;
    public static final int ATTRS_121_INDEX_7 = 7;
    public static final int ATTRS_121_INDEX_8 = 8;
    public static final int ATTRS_121_INDEX_9 = 9;
    public static final int[] ATTRS_122 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969735};
    public static final int[] ATTRS_123 = new int[]{16842960, 2130968967};
    /**
     * Same contents and order as ATTRS_8, but a distinct array object.
     */
    public static final int[] ATTRS_124 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] ATTRS_125 = new int[]{16843161};
    public static final int[] ATTRS_126 = new int[]{2130969037};
    public static final int[] ATTRS_127 = new int[]{16843044, 16843045, 16843074, 2130969841, 2130969866, 2130969917,
            2130969918, 2130969920, 2130970036, 2130970037, 2130970038, 2130970084, 2130970096, 2130970097};
    public static final int[] ATTRS_128 = new int[]{2130970113};
    /**
     * Three ids, all named.
     */
    public static final int[] ATTRS_129 = new int[]{16842754, 16842994, 16843087};
    /**
     * ATTRS_129_INDEX_1 selects 16842994.
     */
    public static final int ATTRS_129_INDEX_0 = 0;
    public static final int ATTRS_129_INDEX_1 = 1;
    public static final int ATTRS_129_INDEX_2 = 2;
    /**
     * 27 ids. The run starting at 2130969922 skips 2130969944 and 2130969947.
     */
    public static final int[] ATTRS_130 = new int[]{2130969922, 2130969923, 2130969924, 2130969925, 2130969926,
            2130969927, 2130969928, 2130969929, 2130969930, 2130969931, 2130969932, 2130969933, 2130969934, 2130969935,
            2130969936, 2130969937, 2130969938, 2130969939, 2130969940, 2130969941, 2130969942, 2130969943, 2130969945,
            2130969946, 2130969948, 2130969949, 2130969950};
    /**
     * ATTRS_130_INDEX_21 selects 2130969943, but ATTRS_130_INDEX_22 selects 2130969945 because of
     * the skip. ATTRS_130_INDEX_26 selects 2130969950.
     */
    public static final int ATTRS_130_INDEX_0 = 0;
    public static final int ATTRS_130_INDEX_1 = 1;
    public static final int ATTRS_130_INDEX_2 = 2;
    public static final int ATTRS_130_INDEX_3 = 3;
    public static final int ATTRS_130_INDEX_4 = 4;
    public static final int ATTRS_130_INDEX_5 = 5;
    public static final int ATTRS_130_INDEX_6 = 6;
    public static final int ATTRS_130_INDEX_7 = 7;
    public static final int ATTRS_130_INDEX_8 = 8;
    public static final int ATTRS_130_INDEX_9 = 9;
    public static final int ATTRS_130_INDEX_10 = 10;
    public static final int ATTRS_130_INDEX_11 = 11;
    public static final int ATTRS_130_INDEX_12 = 12;
    public static final int ATTRS_130_INDEX_13 = 13;
    public static final int ATTRS_130_INDEX_14 = 14;
    public static final int ATTRS_130_INDEX_15 = 15;
    public static final int ATTRS_130_INDEX_16 = 16;
    public static final int ATTRS_130_INDEX_17 = 17;
    public static final int ATTRS_130_INDEX_18 = 18;
    public static final int ATTRS_130_INDEX_19 = 19;
    public static final int ATTRS_130_INDEX_20 = 20;
    public static final int ATTRS_130_INDEX_21 = 21;
    public static final int ATTRS_130_INDEX_22 = 22;
    public static final int ATTRS_130_INDEX_23 = 23;
    public static final int ATTRS_130_INDEX_24 = 24;
    public static final int ATTRS_130_INDEX_25 = 25;
    public static final int ATTRS_130_INDEX_26 = 26;
    /**
     * Sixteen ids; the last four repeat the tail of ATTRS_18.
     */
    public static final int[] ATTRS_131 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969244, 2130969254, 2130969957,
            2130970013};
    /**
     * Positions 11 (16844165), 13 (2130969254) and 15 (2130970013) have no constant.
     * ATTRS_131_INDEX_14 selects 2130969957.
     */
    public static final int ATTRS_131_INDEX_0 = 0;
    public static final int ATTRS_131_INDEX_1 = 1;
    public static final int ATTRS_131_INDEX_2 = 2;
    public static final int ATTRS_131_INDEX_3 = 3;
    public static final int ATTRS_131_INDEX_4 = 4;
    public static final int ATTRS_131_INDEX_5 = 5;
    public static final int ATTRS_131_INDEX_6 = 6;
    public static final int ATTRS_131_INDEX_7 = 7;
    public static final int ATTRS_131_INDEX_8 = 8;
    public static final int ATTRS_131_INDEX_9 = 9;
    public static final int ATTRS_131_INDEX_10 = 10;
    public static final int ATTRS_131_INDEX_12 = 12;
    public static final int ATTRS_131_INDEX_14 = 14;
    /**
     * A one-element set holding 2130970008.
     */
    public static final int[] ATTRS_132 = new int[]{2130970008};
    public static final int ATTRS_132_INDEX_0 = 0;
    /**
     * 74 ids, with seven smaller ids first.
     */
    public static final int[] ATTRS_133 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095,
            16843098, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781,
            2130968782, 2130968783, 2130968784, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009,
            2130969012, 2130969013, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135,
            2130969136, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969150, 2130969151,
            2130969155, 2130969283, 2130969284, 2130969285, 2130969286, 2130969293, 2130969294, 2130969295, 2130969296,
            2130969709, 2130969710, 2130969711, 2130969712, 2130969713, 2130969723, 2130969724, 2130969725, 2130969737,
            2130969738, 2130969739, 2130969818, 2130969826, 2130969877, 2130969878, 2130969879, 2130969880, 2130969881,
            2130969882, 2130969883, 2130969913, 2130969914, 2130969915};
    /**
     * Names positions 0 to 61 and 64 to 73. Positions 62 and 63 (2130969818, 2130969826) have no
     * constant, and ATTRS_133_INDEX_73 selects 2130969915, the last entry.
     */
    public static final int ATTRS_133_INDEX_0 = 0;
    public static final int ATTRS_133_INDEX_1 = 1;
    public static final int ATTRS_133_INDEX_2 = 2;
    public static final int ATTRS_133_INDEX_3 = 3;
    public static final int ATTRS_133_INDEX_4 = 4;
    public static final int ATTRS_133_INDEX_5 = 5;
    public static final int ATTRS_133_INDEX_6 = 6;
    public static final int ATTRS_133_INDEX_7 = 7;
    public static final int ATTRS_133_INDEX_8 = 8;
    public static final int ATTRS_133_INDEX_9 = 9;
    public static final int ATTRS_133_INDEX_10 = 10;
    public static final int ATTRS_133_INDEX_11 = 11;
    public static final int ATTRS_133_INDEX_12 = 12;
    public static final int ATTRS_133_INDEX_13 = 13;
    public static final int ATTRS_133_INDEX_14 = 14;
    public static final int ATTRS_133_INDEX_15 = 15;
    public static final int ATTRS_133_INDEX_16 = 16;
    public static final int ATTRS_133_INDEX_17 = 17;
    public static final int ATTRS_133_INDEX_18 = 18;
    public static final int ATTRS_133_INDEX_19 = 19;
    public static final int ATTRS_133_INDEX_20 = 20;
    public static final int ATTRS_133_INDEX_21 = 21;
    public static final int ATTRS_133_INDEX_22 = 22;
    public static final int ATTRS_133_INDEX_23 = 23;
    public static final int ATTRS_133_INDEX_24 = 24;
    public static final int ATTRS_133_INDEX_25 = 25;
    public static final int ATTRS_133_INDEX_26 = 26;
    public static final int ATTRS_133_INDEX_27 = 27;
    public static final int ATTRS_133_INDEX_28 = 28;
    public static final int ATTRS_133_INDEX_29 = 29;
    public static final int ATTRS_133_INDEX_30 = 30;
    public static final int ATTRS_133_INDEX_31 = 31;
    public static final int ATTRS_133_INDEX_32 = 32;
    public static final int ATTRS_133_INDEX_33 = 33;
    public static final int ATTRS_133_INDEX_34 = 34;
    public static final int ATTRS_133_INDEX_35 = 35;
    public static final int ATTRS_133_INDEX_36 = 36;
    public static final int ATTRS_133_INDEX_37 = 37;
    public static final int ATTRS_133_INDEX_38 = 38;
    public static final int ATTRS_133_INDEX_39 = 39;
    public static final int ATTRS_133_INDEX_40 = 40;
    public static final int ATTRS_133_INDEX_41 = 41;
    public static final int ATTRS_133_INDEX_42 = 42;
    public static final int ATTRS_133_INDEX_43 = 43;
    public static final int ATTRS_133_INDEX_44 = 44;
    public static final int ATTRS_133_INDEX_45 = 45;
    public static final int ATTRS_133_INDEX_46 = 46;
    public static final int ATTRS_133_INDEX_47 = 47;
    public static final int ATTRS_133_INDEX_48 = 48;
    public static final int ATTRS_133_INDEX_49 = 49;
    public static final int ATTRS_133_INDEX_50 = 50;
    public static final int ATTRS_133_INDEX_51 = 51;
    public static final int ATTRS_133_INDEX_52 = 52;
    public static final int ATTRS_133_INDEX_53 = 53;
    public static final int ATTRS_133_INDEX_54 = 54;
    public static final int ATTRS_133_INDEX_55 = 55;
    public static final int ATTRS_133_INDEX_56 = 56;
    public static final int ATTRS_133_INDEX_57 = 57;
    public static final int ATTRS_133_INDEX_58 = 58;
    public static final int ATTRS_133_INDEX_59 = 59;
    public static final int ATTRS_133_INDEX_60 = 60;
    public static final int ATTRS_133_INDEX_61 = 61;
    public static final int ATTRS_133_INDEX_64 = 64;
    public static final int ATTRS_133_INDEX_65 = 65;
    public static final int ATTRS_133_INDEX_66 = 66;
    public static final int ATTRS_133_INDEX_67 = 67;
    public static final int ATTRS_133_INDEX_68 = 68;
    public static final int ATTRS_133_INDEX_69 = 69;
    public static final int ATTRS_133_INDEX_70 = 70;
    public static final int ATTRS_133_INDEX_71 = 71;
    public static final int ATTRS_133_INDEX_72 = 72;
    public static final int ATTRS_133_INDEX_73 = 73;
    /**
     * Three ids; ATTRS_134_INDEX_0 selects 16842804.
     */
    public static final int[] ATTRS_134 = new int[]{16842804, 2130969137, 2130969138};
    public static final int ATTRS_134_INDEX_0 = 0;
    public static final int ATTRS_134_INDEX_1 = 1;
    public static final int ATTRS_134_INDEX_2 = 2;
    /**
     * Thirty ids with no constants. The run 2130968970 to 2130968975 sits at positions 5 to 10
     * here, against positions 3 to 8 in ATTRS_1.
     */
    public static final int[] ATTRS_135 = new int[]{16842927, 16843072, 2130968793, 2130968886, 2130968887,
            2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130969501, 2130969503, 2130969581,
            2130969608, 2130969675, 2130969676, 2130969735, 2130969907, 2130969909, 2130969910, 2130970053, 2130970057,
            2130970058, 2130970059, 2130970060, 2130970061, 2130970062, 2130970065, 2130970066};
    /**
     * Nine ids, all named below.
     */
    public static final int[] ATTRS_136 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072,
            16843087, 2130968725, 2130969838};
    /**
     * ATTRS_136_INDEX_8 selects 2130969838, the only id here above 2130968725.
     */
    public static final int ATTRS_136_INDEX_0 = 0;
    public static final int ATTRS_136_INDEX_1 = 1;
    public static final int ATTRS_136_INDEX_2 = 2;
    public static final int ATTRS_136_INDEX_3 = 3;
    public static final int ATTRS_136_INDEX_4 = 4;
    public static final int ATTRS_136_INDEX_5 = 5;
    public static final int ATTRS_136_INDEX_6 = 6;
    public static final int ATTRS_136_INDEX_7 = 7;
    public static final int ATTRS_136_INDEX_8 = 8;
    /**
     * Twelve ids: 16843552 to 16843560, then 16843770, 16843840 and 2130970098.
     */
    public static final int[] ATTRS_137 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843770, 16843840, 2130970098};
    public static final int[] ATTRS_138 = new int[]{16842960, 2130968714, 2130968963, 2130968964, 2130969077,
            2130969393, 2130969664, 2130969714, 2130969874, 2130970099, 2130970101};
    /**
     * Five ids; 2130968967 at position 0 is also the second entry of ATTRS_123.
     */
    public static final int[] ATTRS_139 = new int[]{2130968967, 2130969762, 2130969763, 2130969764, 2130969765};
    public static final int[] ATTRS_140 = new int[]{16842752, 16842970, 2130969699, 2130969702, 2130970024};
    /**
     * Three ids; 2130968725 and 2130968726 sit at positions 1 and 2 here, also side by side in
     * ATTRS_50 and ATTRS_75.
     */
    public static final int[] ATTRS_141 = new int[]{16842964, 2130968725, 2130968726};
    /**
     * A one-element set holding 16842948, which also leads ATTRS_39, ATTRS_40, ATTRS_67 and
     * ATTRS_111.
     */
    public static final int[] ATTRS_142 = new int[]{16842948};
    /**
     * Three ids, 16842960, 16842994 and 16842995, with no constants.
     */
    public static final int[] ATTRS_143 = new int[]{16842960, 16842994, 16842995};
}

package com.game.BMX_Boy.gameplay;

/**
 * Static sprite-id tables for the rider animations (Rider), the level objects and their pickup
 * bursts (BmxRider) and the ground dust (GameScreen). The ids are frames of image/sprite.act in the
 * range 700..893, which no literal id in the code uses.
 */
public final class EffectType {
    /** Riding: [0] in state 0, all 8 while pedalling (state 6 runs 8 frames at 10 per second). */
    public static final int[] rideFrames = {700, 701, 702, 703, 704, 705, 706, 707};
    /** Landing bounce, 6 frames at 20 per second. */
    public static final int[] bounceFrames = {708, 709, 710, 711, 712, 713};
    /** Jump tricks 0..6: row f has trickFrameCounts[f] frames played at trickSpeeds[f] per second. */
    public static final int[][] trickFrames = {
        {714, 715, 716, 717, 718, 719},
        {720, 721, 722, 723, 724, 725},
        {726, 727, 728, 729, 730, 731},
        {732, 733, 734, 735, 736, 737},
        {738, 739, 740, 741, 742, 743},
        {744, 745, 746, 747, 748, 749, 750, 751},
        {752, 753, 754, 755, 756, 757, 758, 759},
    };
    public static final float[] trickSpeeds = {14.0f, 14.0f, 14.0f, 14.0f, 14.0f, 16.0f, 16.0f};
    public static final int[] trickFrameCounts = {6, 6, 6, 6, 6, 8, 8};
    /** Mid-air poses 0..4 (states 5 and 9). */
    public static final int[] poseFrames = {760, 761, 762, 763, 764};
    /** Finishing roll-out, 17 frames at 22 per second, holding the last one. */
    public static final int[] fallFrames = {765, 766, 767, 768, 769, 770, 771, 772, 773, 774, 775, 776, 777, 778, 779, 780, 781};
    /** Recovery after a hard landing, 4 frames at 20 per second. */
    public static final int[] recoverFrames = {782, 783, 784, 785};
    /** Speed trail, 10 frames at 20 per second. */
    public static final int[] trailFrames = {786, 787, 788, 789, 790, 791, 792, 793, 794, 795};
    /** Grind sparks at the rider's feet, 6 frames. */
    public static final int[] DUST = {796, 797, 798, 799, 800, 801};

    /** Launcher (object state 0). */
    public static final int[] type0Frames = {802, 803, 804, 805, 806, 807};
    /** Star (object state 2). */
    public static final int[] type2Frames = {808, 809, 810, 811, 812, 813};
    /** Coin (object state 3). */
    public static final int[] type3Frames = {814, 815, 816, 817, 818, 819};
    /** Moving obstacles, object states 5, 6, 10, 11, 12, 14, 15, 16 and 17. */
    public static final int[] type5Frames = {820, 821, 822, 823};
    public static final int[] type6Frames = {824, 825, 826, 827, 828};
    public static final int[] type10Frames = {829, 830, 831};
    public static final int[] type11Frames = {832, 833, 834, 835, 836, 837};
    public static final int[] type12Frames = {838, 839, 840, 841};
    public static final int[] type14Frames = {842, 843, 844, 845, 846, 847};
    public static final int[] type15Frames = {848, 849, 850, 851, 852};
    public static final int[] type16Frames = {853};
    public static final int[] type17Frames = {854, 855, 856, 857, 858, 859};

    /** Pickup bursts: star (12 frames), coin (12) and continue token (10). */
    public static final int[] type2BurstFrames = {860, 861, 862, 863, 864, 865, 866, 867, 868, 869, 870, 871};
    public static final int[] type3BurstFrames = {872, 873, 874, 875, 876, 877, 878, 879, 880, 881, 882, 883};
    public static final int[] type4BurstFrames = {884, 885, 886, 887, 888, 889, 890, 891, 892, 893};

    private EffectType() {
    }
}

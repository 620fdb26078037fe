/**
 * Fixed-point helpers in 16.16 format, where ONE is 1.0 and PI is pi in that scale. init must run
 * before sin, which turns radians into degrees, looks up the table entry for the whole degree and
 * interpolates toward the next; the extra 361st entry lets degree 359 reach 360. For example,
 * toInt rounds 1.5 (98304) up to 2.
 */
public final class Utility {

    private static final int ONE = 65536;

    private static final int PI = 205887;

    private static int[] sines;

    // fill the sine table, one entry a degree
    public static void init() {
        if (sines != null) {
            return;
        }
        sines = new int[361];
        for (int i = 0; i <= 360; i++) {
            sines[i] = (int) (Math.sin(Math.toRadians(i)) * ONE);
        }
    }

    public static int toFixed(int value) {
        return value << 16;
    }

    public static int fromFixed(int value) {
        return value >> 16;
    }

    // nearest whole number
    public static int toInt(int value) {
        return (value + ONE / 2) >> 16;
    }

    public static int multiply(int a, int b) {
        return (int) (((long) a * b) >> 16);
    }

    public static int toRadians(int degrees) {
        return (int) (((long) degrees * PI) / toFixed(180));
    }

    public static int sin(int radians) {
        long degrees = ((long) radians * toFixed(180)) / PI;
        int whole = (int) ((degrees >> 16) % 360);
        if (whole < 0) {
            whole += 360;
        }
        int fraction = (int) (degrees & 0xFFFF);
        return sines[whole] + multiply(sines[whole + 1] - sines[whole], fraction);
    }

}

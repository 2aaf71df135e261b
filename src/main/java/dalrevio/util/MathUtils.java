package dalrevio.util;

import dalrevio.SyriNo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.phys.Vec3;

public class MathUtils
{

    public static float DEG_TO_RAD = (float) (Math.PI / 180f);
    static Random random = new Random();

    public static int nearestEven(int number)
    {
        return number % 2 == 0 ? number : number % 2 < 0.5 ? number - 1 : number + 1;
    }


    public static boolean containsPoint(float x, float y, float width, float height, float pointX, float pointY)
    {
        return pointX > x && pointX < width + x && pointY > y && pointY < y + height;
    }


    public static int lerpInt(int start, int end, float alpha)
    {
        return Math.round(start + (end - start) * alpha);
    }

    /**
     * Partial ticks are read from the delta tracker via
     * mc.getDeltaTracker().getGameTimeDeltaPartialTick(true).
     */
    public static double interpolateTick(double current, double prev)
    {
        return prev + (current - prev) * SyriNo.getMc().getDeltaTracker().getGameTimeDeltaPartialTick(true);
    }

    public static float getFrameDelta()
    {
        return Minecraft.getInstance().getFps() <= 0 ? 1 : 1f / Minecraft.getInstance().getFps();
    }

    public static float smoothTowards(float source, float target, float speedMult)
    {
        float delta = Mth.clamp(getFrameDelta() * speedMult, 0.01f, 1);
        return (1.0f - delta) * source + delta * target;
    }


    public static boolean inRange(double value, double lower, double upper)
    {
        return value >= lower && value <= upper;
    }


    public static float roundToIncrement(double value, double increment)
    {
        double rounded = Math.round(value / increment) * increment;
        BigDecimal bd = new BigDecimal(rounded);
        bd = bd.setScale(2, RoundingMode.HALF_UP);
        return bd.floatValue();
    }

    public static Vec3 interpolate(Vec3 a, Vec3 b, float delta)
    {
        return new Vec3(interpolate(a.x, b.x, delta), interpolate(a.y, b.y, delta), interpolate(a.z, b.z, delta));
    }


    public static double interpolate(double a, double b, double delta)
    {
        return b + (a - b) * delta;
    }


    public static float sigmoidInterpolate(float start, float end, float fraction)
    {
        float range = end - start;
        float k = fraction * range;
        float sigmoid = 1 / (1 + (float) Math.exp(-k));
        return start + range * sigmoid;
    }


    public static float gaussianRandom(float minimum, float maximum)
    {
        double val = random.nextGaussian();
        if (val < -3) val = -3;
        if (val > 3) val = 3;

        float x = (float) Mth.clamp((val + 3) / 6, 0, 1);
        return x * (maximum - minimum) + minimum;
    }


    public static float clampScroll(float adder, float height, float scroll)
    {
        if (adder < height - 30)
        {
            scroll = 0;
        } else
        {
            scroll = Mth.clamp(scroll, -(adder - (height - 30)), 0);
        }

        return scroll;
    }


    public static double randomDouble(double min, double max)
    {
        return ThreadLocalRandom.current().nextDouble() * (max - min) + min;
    }

    public static float randomFloat(float min, float max)
    {
        return (float) (random.nextDouble() * (max - min) + min);
    }

    public static double randomDecimalSuffix(int num, int lengthDecimal)
    {
        StringBuilder digits = new StringBuilder(String.valueOf(num)).append('.');

        for (int j = 0; j < lengthDecimal; j++)
        {
            digits.append(random.nextInt(0, 10));
        }

        return Double.parseDouble(digits.toString());
    }


    public static float gaussianMixture(float mean1, float stdDev1, float mean2, float stdDev2, float alpha)
    {
        if (alpha < 0 || alpha > 1)
        {
            throw new IllegalArgumentException("Alpha must be between 0 and 1");
        }
        float val1 = (float) (mean1 + stdDev1 * random.nextGaussian());
        float val2 = (float) (mean2 + stdDev2 * random.nextGaussian());
        return alpha * val1 + (1 - alpha) * val2;
    }

    public static double cosineInterpolate(double mu, double y1, double y2)
    {
        double mu2 = (1 - Math.cos(mu * Math.PI)) / 2.0D;
        return y1 + (y2 - y1) * mu2;
    }

    // Fast sin/cos implementation
    // spotless:off
    private static final float[] SIN_TABLE = Util.make(new float[65536], (table) ->
    {
        for (int i = 0; i < table.length; ++i)
        {
            table[i] = (float)Math.sin((double)i * 3.141592653589793D * 2.0D / 65536.0D);
        }

    });

    private static final double[] SIN_TABLE_DOUBLE = Util.make(new double[65536], (table) ->
    {
        for (int i = 0; i < table.length; ++i)
        {
            table[i] = Math.sin((double)i * 3.141592653589793D * 2.0D / 65536.0D);
        }

    });
    private static final double RAD_TO_TABLE_INDEX = 10430.378350470453D;
    private static final int TABLE_MASK = 65535;
    private static final int QUARTER_TURN_INDEX = 16384;
    public static float sin(float value)
    {
        int index = (int)(value * 10430.378F);
        return SIN_TABLE[index & 65535];
    }

    public static float cos(float value)
    {
        int index = (int)(value * 10430.378F + 16384.0F);
        return SIN_TABLE[index & 65535];
    }

    public static double sin(double value)
    {
        int index = (int)(value * 10430.378350470453D);
        return SIN_TABLE_DOUBLE[index & 65535];
    }

    public static double cos(double value)
    {
        int index = (int)(value * 10430.378350470453D + 16384.0D);
        return SIN_TABLE_DOUBLE[index & 65535];
    }
// spotless:on
}

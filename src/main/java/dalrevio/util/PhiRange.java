package dalrevio.util;

public class PhiRange
{
    private final double min;
    private final double max;

    public PhiRange(double min, double max)
    {
        this.min = min;
        this.max = max;
    }

    public double getMin()
    {
        return min;
    }

    public double getMax()
    {
        return max;
    }

    @Override
    public String toString()
    {
        String min2 = "[" + min + ", " + max + "]";
        return min2;
    }

    public boolean isInverted()
    {
        return min > max;
    }
}

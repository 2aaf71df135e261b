package dalrevio.util;

import java.math.BigDecimal;

public class NumberFormatter {

    public static String formatWithStep(double value, double step) {
        double roundedValue = Math.round(value / step) * step;

        int decimalPlaces = 0;
        String stepStr = BigDecimal.valueOf(step).stripTrailingZeros().toPlainString();
        if (stepStr.contains(".")) {
            decimalPlaces = stepStr.split("\\.")[1].length();
        }

        String format = "%.";
        return String.format(format + decimalPlaces + "f", roundedValue).replaceAll(",", ".");
    }

    private static String formatDecimal(double value) {
        String result = (value == Math.floor(value)) ? String.valueOf((long)value) : String.valueOf(value);
        return result;
    }

    public static String getTextValue(float value, double step)
    {

        String result = "";
        if(value == Math.floor(value))
            result = String.valueOf((long)value);
        else
            result = formatWithStep(value, step);

        String[] parts = String.valueOf(step).split("\\.");

        if (parts.length == 1)
        {
            result = String.valueOf(Math.round(value));
        }

        else if (Math.round(step) == step)
        {
            result = String.valueOf(Math.round(value));
        }

        else
        {
            int decimalPlaces = parts[1].length();
            result = String.format("%." + decimalPlaces +"f", value).replace(',', '.');
        }

        return result;
    }

}

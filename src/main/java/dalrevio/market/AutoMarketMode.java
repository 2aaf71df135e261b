package dalrevio.market;

import dalrevio.AnarchiaBoxMarketHandler2;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum AutoMarketMode {
    /**
     * Each constant holds one handler instance shared for the life of the enum. Constant names and
     * handler class names do not pair up one to one.
     */
    ANARCHIA_LF(new GenericMarketHandler()),
    ANARCHIA_BOX(new AnarchiaBoxMarketHandler()),
    MINESTAR(new AnarchiaBoxMarketHandler2()),
    KRZYSMC(new KrzysMcMarketHandler()),
    RAPY_BOX(new RapyBoxMarketHandler()),
    PYKMC(new AnarchiaLfMarketHandler()),
    DONUT_SMP(new DonutSmpMarketHandler());

    private final MarketHandler implementation;
}

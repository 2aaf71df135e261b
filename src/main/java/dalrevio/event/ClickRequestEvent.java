package dalrevio.event;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class ClickRequestEvent implements Event {

    private boolean attackClick;
    private boolean useClick;

    public boolean isAttackClick() {
        return attackClick;
    }

    public boolean isUseClick() {
        return useClick;
    }

    public void setAttackClick(boolean attackClick) {
        this.attackClick = attackClick;
    }

    public void setUseClick(boolean useClick) {
        this.useClick = useClick;
    }

}

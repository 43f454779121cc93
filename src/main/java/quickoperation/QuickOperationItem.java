/*
 * Wraps one quick-operation function for a multi-type list adapter, which picks the row layout
 * from getItemType.
 */
package quickoperation;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galrenex.basic.common.entity.QuickOperationSettingsBean;

/** A row of the quick-operations popup: 1 number, 2 switch, 3 choice, 4 read-only. */
public class QuickOperationItem implements MultiItemEntity {
    private final int itemType;
    /**
     * Null until setFunctionBean is called; the row type, by contrast, is fixed at construction.
     */
    private QuickOperationSettingsBean.CommonFunctionsBean function;

    public QuickOperationItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public QuickOperationSettingsBean.CommonFunctionsBean getFunction() {
        return function;
    }

    public void setFunctionBean(QuickOperationSettingsBean.CommonFunctionsBean function) {
        this.function = function;
    }
}

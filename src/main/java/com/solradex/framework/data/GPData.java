package com.solradex.framework.data;

/**
 * Base of the framework's stored records (xUtils entities). The weight orders records in
 * GPDataManager's sorts; it is not a stored column.
 */
public class GPData {
    public int dataWeight;

    public int getDataWeight() {
        return dataWeight;
    }
}

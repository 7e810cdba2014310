package common.data.bean.base;

import java.io.Serializable;

/**
 * Base of the JSON data beans.
 */
public class BaseDataBean implements Serializable {
}

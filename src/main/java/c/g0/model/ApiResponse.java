/*
 * Response type built on BaseHelper, with a nested Payload holding one text field.
 */
package c.g0.model;

import base.common.BaseHelper;

public class ApiResponse extends BaseHelper{
    public static class Payload {
        public String text;
    }



}

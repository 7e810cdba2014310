package com.zaltano.statistics;

public final class R {
    public static final class drawable {
        public static final int replace_holder=2131165670;
    }
    public static final class string {
        public static final int app_name=2131689530;
        public static final int hours_ago=2131689794;
        public static final int just_now=2131689806;
        public static final int minutes_ago=2131689860;
    }
}

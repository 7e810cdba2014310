package app.cloud.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DurationFormatterTest {

    @Test
    public void millisecondsBecomeClockText() {
        assertEquals("00:00", DurationFormatter.format(0));
        assertEquals("00:00", DurationFormatter.format(999));
        assertEquals("02:05", DurationFormatter.format(125000));
        assertEquals("59:59", DurationFormatter.format(3599999));
        assertEquals("1:02:03", DurationFormatter.format(3723000));
        assertEquals("00:00", DurationFormatter.format(-5));
    }

    @Test
    public void textDurationsAreParsedOrKept() {
        assertEquals("00:30", DurationFormatter.format("30000"));
        assertEquals("abc", DurationFormatter.format("abc"));
    }
}

/*
 * Plain JUnit tests of small helpers that need no Android runtime: DelayedTask's scheduling,
 * UniqueRandom's draws without repeats, ObjectMap's handling of null keys and values, count
 * formatting in units of ten thousand, the AES round trip, and ConfirmAdapter. Each test builds
 * its subject directly and checks it only through public calls.
 */
package com.example.threelibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import config.Constants;

public class PlainHelpersTest {
    @Test
    public void delayedTaskRunsOnceAfterItsDelayAndAgainWhenScheduledAfterItRan() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(1);
        long start = System.currentTimeMillis(); // the clock Timer schedules by, in whole milliseconds
        DelayedTask task = DelayedTask.create(() -> { runs.incrementAndGet(); done.countDown(); }, 150L);
        // A second schedule before the 150 ms have passed must not add a second run.
        task.schedule();
        task.schedule();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // start was read before create, so the difference bounds how late the run came: it must be
        // at least the 150 ms delay.
        assertTrue(System.currentTimeMillis() - start >= 150);
        Thread.sleep(300);
        // A second pending run would have fired within the extra 300 ms; the count staying at 1
        // shows it never existed.
        assertEquals(1, runs.get());

        CountDownLatch twice = new CountDownLatch(2);
        // With a 10 ms delay the first run is long done within the 200 ms sleep, so the second
        // schedule queues a fresh run and the latch of two reaches zero.
        DelayedTask again = DelayedTask.create(twice::countDown, 10L);
        again.schedule();
        Thread.sleep(200);
        again.schedule();
        assertTrue(twice.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void uniqueRandomGivesEachValueOnceThenStops() {
        // Five draws must cover 0 to 4 with no repeat, checked with the seen array; the sixth draw
        // has nothing left and throws IllegalStateException.
        UniqueRandom r = new UniqueRandom(5);
        boolean[] seen = new boolean[5];
        for (int i = 0; i < 5; i++) {
            int n = r.nextUnique();
            assertTrue(n >= 0 && n < 5 && !seen[n]);
            seen[n] = true;
        }
        assertThrows(IllegalStateException.class, r::nextUnique);
    }

    @Test
    public void objectMapKeepsStoredNullOverDefault() {
        ObjectMap map = new ObjectMap();
        // A key stored with a null value still counts as present, so getOrDefault gives back the
        // stored null, not the default; a null key is accepted as an ordinary key.
        map.put("a", null);
        map.put(null, 1);
        assertEquals(null, map.getOrDefault("a", "d"));
        assertEquals("d", map.getOrDefault("b", "d"));
        assertEquals(1, map.get(null));
    }

    @Test
    public void numberFormatCountsInTenThousands() {
        // Below 10000, and for negatives of any size, the number prints as a plain integer; from
        // 10000 up it is divided by 10000 and shown with two decimals and the suffix, e.g. 12345
        // gives 1.2345, printed as 1.23, and 2150000 gives 215.00.
        assertEquals("9999", NumberFormatUtil.formatCount(9999));
        assertEquals("-20000", NumberFormatUtil.formatCount(-20000));
        assertEquals("1.00万", NumberFormatUtil.formatCount(10000));
        assertEquals("1.23万", NumberFormatUtil.formatCount(12345));
        assertEquals("215.00万", NumberFormatUtil.formatCount(2150000));
    }

    @Test
    public void aesDecryptReturnsWhatEncryptGave_nullForWrongKeyOrBadInput() {
        String text = "{\"typeCode\":1,\"msg\":\"宝宝日记\"}";
        // The ciphertext must differ from the text and decrypt back to it with the same key and
        // IV.
        String sealed = AesUtil.encrypt(Constants.AES_KEY, Constants.AES_IV, text);
        assertNotEquals(text, sealed);
        assertEquals(text, AesUtil.decrypt(Constants.AES_KEY, Constants.AES_IV, sealed));
        // A wrong key of the right length, input that is not Base64, and a key too short for AES
        // all give null rather than an exception.
        assertNull(AesUtil.decrypt("0123456789abcdef", Constants.AES_IV, sealed));
        assertNull(AesUtil.decrypt(Constants.AES_KEY, Constants.AES_IV, "not base64!"));
        assertNull(AesUtil.encrypt("short", Constants.AES_IV, "hello"));
    }

    @Test
    public void confirmingPassesAcceptedCode() {
        int[] code = {-1};
        // onConfirm hands the lambda a result whose code is 1; the one-element array lets the
        // lambda store it, since a lambda cannot assign a local variable.
        new ConfirmAdapter(result -> code[0] = result.getCode()).onConfirm();
        assertEquals(1, code[0]);
    }
}

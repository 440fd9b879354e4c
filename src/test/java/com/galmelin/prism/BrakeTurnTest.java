/*
 * Toggles the brake and turn sync switches twice each from the connected state. After every tap it
 * checks that both stored flags are right and that a 0x45 frame sent after the tap carries both.
 */
package com.galmelin.prism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galmelin.prism.db.BrakeDbUtils;
import com.galmelin.prism.db.TurnDbUtils;
import com.galmelin.prism.stubs.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In a JVM of its own: the query threads of earlier tests would send config frames of their own. */
@RunWith(RobolectricTestRunner.class)
public class BrakeTurnTest {
    private Phone phone;

    @After
    public void end() {
        Flow.end();
    }

    /** Each switch, both ways, is stored and sent in the 0x45 config frame with the other's stored value. */
    @Test
    public void brakeAndTurnSyncStoredAndSent() {
        phone = Flow.connected();
        phone.tap("mainSettings");
        phone.tap("textBrakeSync");
        boolean brake = BrakeDbUtils.isBrakeSync(phone.app);
        boolean turn = TurnDbUtils.isTurnSync(phone.app);
        // Steps 0 and 1 flip brake and steps 2 and 3 flip turn, so each flag ends where it
        // started.
        for (int i = 0; i < 4; i++) {
            // Before step 2 the brake page is left and the turn page opened.
            if (i == 2) {
                phone.back();
                phone.tap("textTurnSync");
            }
            // XOR with the step test flips a flag only on its own steps. At step 1 brake flips and
            // turn stays.
            brake ^= i < 2;
            turn ^= i >= 2;
            // from marks the frame count before the tap, so only frames sent after it are
            // searched.
            int from = phone.controller.frames.size();
            phone.tap(i < 2 ? "brakeSyncSwitch" : "turnSyncSwitch");
            phone.waitFor(0.5);
            assertEquals(brake, BrakeDbUtils.isBrakeSync(phone.app));
            assertEquals(turn, TurnDbUtils.isTurnSync(phone.app));
            // Bytes 7 and 8 of the frame must be brake and turn as 1 or 0. The values are copied
            // into an effectively final array so the lambda can read them.
            byte[] config = {(byte) (brake ? 1 : 0), (byte) (turn ? 1 : 0)};
            assertTrue(phone.controller.frames.subList(from, phone.controller.frames.size()).stream()
                    .anyMatch(f -> f[1] == 0x45 && f[7] == config[0] && f[8] == config[1]));
        }
    }
}

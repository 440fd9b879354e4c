package com.galmelin.prism;

import com.galmelin.prism.stubs.Phone;

/** Steps that bring the app to a screen the way a person does, on the phone stand-in. */
class Flow {

    /** Notice OK, Bluetooth turned on, permissions granted: the Quick screen. */
    static Phone quick() {
        Phone phone = new Phone();
        phone.launch();
        phone.tap("textOk");
        phone.tap("textOk");
        phone.answer(true);
        phone.answer(true);
        return phone;
    }

    /** The Quick screen with the controller found by a scan and connected (30#0#12#0 LEDs). */
    static Phone connected() {
        Phone phone = quick();
        phone.tap("imageMenu");
        phone.tap("textScan");
        phone.tap("layoutDeviceItem");
        phone.waitFor(2);
        phone.back();
        phone.controller.frames.clear();
        return phone;
    }
}

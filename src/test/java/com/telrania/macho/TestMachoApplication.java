package com.telrania.macho;

import com.parse.ParseReset;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/** The app object for tests: each test makes a new one in the same JVM, so Parse and Picasso are reset first. */
public class TestMachoApplication extends MachoApplication {

    @Override
    public void onCreate() {
        ParseReset.reset();
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

/*
 * Checks that each listed view binding class's static inflate(LayoutInflater) builds a binding
 * whose root and all public fields are non-null, reaching the nine classes through reflection so
 * one loop covers them.
 */
package com.zentezo.partner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import com.zentezo.partner.databinding.HistoryListLayoutBinding;
import com.zentezo.partner.databinding.JobHistoryLayoutBinding;
import com.zentezo.partner.databinding.MapActionAcceptJobBinding;
import com.zentezo.partner.databinding.MapActionOnCallerBinding;
import com.zentezo.partner.databinding.MapActionOnFinishBinding;
import com.zentezo.partner.databinding.MapActionOnJobBinding;
import com.zentezo.partner.databinding.NavHeaderMainBinding;
import com.zentezo.partner.databinding.PhotoRowBinding;
import com.zentezo.partner.databinding.QueueListLayoutBinding;

import org.junit.Test;

import java.lang.reflect.Field;

/** Issue 6, job 19: each databinding/ class inflates its layout with every view bound. */
public class ViewBindingsTest extends AppTest {

    @Test
    public void eachBindingInflatesItsLayoutWithEveryViewBound() throws Exception {
        Class<?>[] bindings = {HistoryListLayoutBinding.class, JobHistoryLayoutBinding.class,
                MapActionAcceptJobBinding.class, MapActionOnCallerBinding.class, MapActionOnFinishBinding.class,
                MapActionOnJobBinding.class, NavHeaderMainBinding.class, PhotoRowBinding.class,
                QueueListLayoutBinding.class};
        for (Class<?> c : bindings) {
            // The static inflate is found and called by reflection with a null receiver; a class
            // lacking it fails with NoSuchMethodException, not an assertion.
            ViewBinding b = (ViewBinding) c.getMethod("inflate", LayoutInflater.class)
                    .invoke(null, LayoutInflater.from(app()));
            assertNotNull(c.getSimpleName(), b.getRoot());
            // getFields returns public fields only, so each view the binding exposes publicly is
            // checked.
            Field[] views = c.getFields();
            // With no public fields the inner loop would pass vacuously, so an empty binding fails
            // here.
            assertTrue(c.getSimpleName(), views.length > 0);
            for (Field f : views) {
                assertNotNull(c.getSimpleName() + "." + f.getName(), f.get(b));
            }
        }
    }
}

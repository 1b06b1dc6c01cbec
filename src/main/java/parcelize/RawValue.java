package parcelize;

import fq.ah_2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ah_2(Uu = "", Uv = {"Lkotlinx/android/parcel/RawValue;", "", "kotlin-android-extensions-runtime"}, k = 1, Us = {1, 5, 1}, Uy = 48)
@fr.e_2(Vq = fr.a_2.BINARY)
@Retention(RetentionPolicy.CLASS)
@fr.f_2(Vr = fr.b_2.TYPE)
@Target({})
public @interface RawValue {
}

package parcelize;

import fq.ah_2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ah_2(Us = {1, 5, 1}, k = 1, Uu = "", Uv = {"Lkotlinx/android/parcel/WriteWith;", "P", "Lkotlinx/android/parcel/Parceler;", "", "kotlin-android-extensions-runtime"}, Uy = 48)
@fr.e_2(Vq = fr.a_2.SOURCE)
@Retention(RetentionPolicy.SOURCE)
@fr.f_2(Vr = fr.b_2.TYPE)
@Target({})
public @interface WriteWith {
}

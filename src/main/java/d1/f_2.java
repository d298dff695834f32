/*
 * A view action callback and its argument type: an abstract class with an empty Bundle hook and
 * seven empty final subclasses.
 */
package d1;

import android.os.Bundle;
import android.view.View;

public interface f_2 {

    /**
     * Here a_2 means the nested class, not the span class in d1.
     */
    boolean perform(View view, a_2 arguments);

    abstract class a_2 {
        public void a(Bundle bundle) {
        }
    }

    final class d_2 extends a_2 {
    }

    final class f_3 extends a_2 {
    }

    final class e_2 extends a_2 {
    }

    final class h_2 extends a_2 {
    }

    final class g_2 extends a_2 {
    }

    final class c_2 extends a_2 {
    }

    final class b_2 extends a_2 {
    }
}

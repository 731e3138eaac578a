package max;

import android.app.Application;
import android.content.Context;

public final class ContextToApplication extends FunctionBase implements BinaryFunction {
    public final Context context;

    @Override
    public final Object invoke(Object scope, Object parameters) {
        return (Application) this.context;
    }

    public ContextToApplication(Context context) {
        super(2);
        this.context = context;
    }
}

/*
 * Base for services that are bound to a MiniAppContext and must also supply their extra string
 * parameters as a non-null map.
 */
package app.battery;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Description: 带有上下文 & 参数
 */
public abstract class ContextParamsTask extends ContextService<MiniAppContext> {

    public ContextParamsTask(@NotNull MiniAppContext context) {
        super(context);
    }

    @NotNull
    public abstract Map<String, String> getExtraParams();
}

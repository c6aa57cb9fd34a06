package com.yy.android.sniper.annotation.sneak;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The main point of this annotation is the action with this annotation will be registered into DartsLauncher automatically.
 * 使用此注解意味着将被储存源将会自动被 DartsLauncher 托管。
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface DartsRegister {

    /**
     * Note that the Source Class must inherits the class that it annotate with @DartLauncher.<br>
     * If a cards has no dependent, it will be created without any operate after that it created successfully. Otherwise, the cards will be created at only when its owns dependent created successfully.
     * 注意，Source 必须标记注解类型继承。否则将编译不通过，并提出警告。<br>
     * 若一张牌没有依赖，则它将被在创建完成后通知。若一张牌有依赖，它,将在它的依赖牌创建完成后通知。（若只有一张，请优先配置 dependent，这是首选方式）。
     *
     */
    Class dependent() default DartsRegister.class;
    // Several dependencies, empty by default. The existing note prefers dependent() when there is
    // only one, whose default of DartsRegister.class itself stands apart from any real card.
    Class[] dependentArray() default {};

    // Defaults to true unless a registration sets it to false.
    boolean lazyLoad() default true;
}

package crypto

/** A sync field sent as it is, without encryption. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class PlainText

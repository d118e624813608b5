package app.battery

/** The same type capture as [TypeTokenBase], under the name some callers use. */
typealias GenericTypeHolder<T> = TypeTokenBase<T>

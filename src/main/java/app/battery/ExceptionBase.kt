package app.battery

open class ExceptionBase : a54 {
    constructor() {}
}

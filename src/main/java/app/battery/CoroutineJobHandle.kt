package app.battery

interface CoroutineJobHandle {
    fun getList(): JobNodeList?

    fun isActive(): Boolean
}

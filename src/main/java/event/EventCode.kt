package event

/** What an ActionEvent asks the home page to do; value is the int the floating widgets post. */
enum class EventCode(val value: Int) {
    CODE_START(1),
    CODE_START_RECORDING(2),
    CODE_STOP(3),
    CODE_PAUSE(4),
    CODE_RESUME(5)
}

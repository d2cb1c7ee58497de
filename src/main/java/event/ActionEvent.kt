package event

import android.content.Intent

/** The one recording event on the bus; both home pages subscribe to it. */
class ActionEvent private constructor(val code: EventCode, val resultCode: Int, val data: Intent?) {

    /** Posted by the floating widgets with an EventCode value (1 start, 3 stop, 4 pause, 5 resume). */
    constructor(code: Int) : this(EventCode.entries.first { it.value == code }, 0, null)

    /** Screen capture granted: carries the projection result the recorder starts from. */
    constructor(resultCode: Int, data: Intent?) : this(EventCode.CODE_START_RECORDING, resultCode, data)
}

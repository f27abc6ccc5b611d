// Stands in for the native meeting engine: one question of the webinar Q&A component, as the
// Q&A list items carry it.
package com.belrozo.videobox.confapp.qa;

public class ZoomQAQuestion {
}

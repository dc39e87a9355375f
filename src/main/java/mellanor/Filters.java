package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class Filters {
    static class F extends ca.odell.glazedlists.matchers.AbstractMatcherEditor<CalendarEvent> { }
    static final class PreviewFilter extends F { }
    static final class TitleFilter extends F { TitleFilter(String t, boolean c, boolean e, boolean s) { } }
    static final class LocationFilter extends F { LocationFilter(String t, boolean c, boolean e, boolean s) { } }
    static final class DescriptionFilter extends F { DescriptionFilter(String t, boolean c, boolean e, boolean s) { } }
    static final class GuestListFilter extends F { GuestListFilter(String t, boolean c, boolean e, boolean s) { } }
    static final class AnywhereFilter extends F { AnywhereFilter(String t, boolean c, boolean e, boolean s) { } }
    static final class AllDayFilter extends F { AllDayFilter(boolean b) { } }
    static final class SingleEventFilter extends F { SingleEventFilter(boolean b) { } }
    static final class FreeBusyFilter extends F { FreeBusyFilter(boolean b) { } }
    static final class PublicFilter extends F { }
    static final class PrivateFilter extends F { }
    static final class DefaultPrivacyFilter extends F { }
    static final class GuestsFilter extends F { GuestsFilter(boolean b) { } }
    static final class ResponseStatusFilter extends F { ResponseStatusFilter(String s) { } }
    static final class GuestResponsesFilter extends F { GuestResponsesFilter(String s) { } }
    static final class DefaultRemindersFilter extends F { }
    static final class CustomRemindersFilter extends F { CustomRemindersFilter(boolean b) { } }
    static final class MeetFilter extends F { MeetFilter(boolean b) { } }
    static final class ColorFilter extends F { ColorFilter(String c) { } }
    static final class DateFilter extends F { DateFilter(java.util.Date a, java.util.Date b, String f, int m, java.util.List days) { } }
    static final class TimeFilter extends F { TimeFilter(String a, String b, String f, int m) { } }
    static final class DurationFilter extends F { DurationFilter(String d, int m) { } }
    static final class CalendarFilter extends F { CalendarFilter(java.util.List ids) { } }
}

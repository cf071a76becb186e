// Stand-in for the outside status message read from a file descriptor. Its plain text form has
// one line a group, "photo|video|document ITEM ITEM...", or "audio ITEM ITEM..." for audio entries.
package status;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StatusMessage {
    private final ProcessStatus status;

    private StatusMessage(ProcessStatus status) {
        this.status = status;
    }

    public ProcessStatus processStatus() {
        return status;
    }

    public static final class Reader {
        private final InputStream input;

        public Reader(InputStream input) {
            this.input = input;
        }

        public StatusMessage readMessage() throws IOException {
            ProcessStatus status = new ProcessStatus();
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts[0].isEmpty()) continue;
                List<String> items = Arrays.asList(parts).subList(1, parts.length);
                switch (parts[0]) {
                    case "photo": status.photos.add(new Group(items)); break;
                    case "video": status.videos.add(new Group(items)); break;
                    case "document": status.documents.add(new Group(items)); break;
                    case "audio": for (String item : items) status.audio.add(new Entry(item)); break;
                    default: throw new IOException("unknown group: " + parts[0]);
                }
            }
            return new StatusMessage(status);
        }
    }

    public static final class ProcessStatus {
        final List<Group> photos = new ArrayList<>();
        final List<Group> videos = new ArrayList<>();
        final List<Group> documents = new ArrayList<>();
        final List<Entry> audio = new ArrayList<>();

        public boolean hasPhotoGroups() { return !photos.isEmpty(); }
        public boolean hasVideoGroups() { return !videos.isEmpty(); }
        public boolean hasDocumentGroups() { return !documents.isEmpty(); }
        public boolean hasAudioEntries() { return !audio.isEmpty(); }
        public List<Group> photoGroupList() { return photos; }
        public List<Group> videoGroupList() { return videos; }
        public List<Group> documentGroupList() { return documents; }
        public List<Entry> audioEntryList() { return audio; }
    }

    public static final class Group {
        private final List<String> items;

        Group(List<String> items) {
            this.items = new ArrayList<>(items);
        }

        public List<String> itemList() { return items; }
    }

    public static final class Entry {
        private final String item;

        Entry(String item) {
            this.item = item;
        }

        public String item() { return item; }
    }
}

/*
 * Builds a character card screen from an OpenCardPayload: an editor when the payload is editable,
 * a read-only view otherwise, chosen again on every init, so on each resize too. Editor fields
 * write each change straight into data.card(), which lets a re-run of init refill them. submit()
 * copies trimmed values into a fresh CardData and sends it to the server, and onResult later
 * closes the screen or marks the failed field. View mode precomputes chips, label rows and wrapped
 * biography lines in initView. The render methods then read the shared layout fields that init
 * set, so drawing depends on init having run first.
 */
package dev.bralano.client;

import dev.bralano.client.ui.FlatButton;
import dev.bralano.client.ui.FlatEditBox;
import dev.bralano.client.ui.FlatTextArea;
import dev.bralano.client.ui.Ui;
import dev.bralano.data.CardData;
import dev.bralano.net.Limits;
import dev.bralano.net.OpenCardPayload;
import dev.bralano.net.SaveCardPayload;
import dev.bralano.net.SaveResultPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * The card screen: edit your own character card, or read someone else's. Colors come from
 * {@link Ui}'s palette; save results (translation key + argument) come from the server.
 */
public class CardScreen extends Screen {
	/**
	 * Returning false keeps the game running behind the open card instead of pausing it.
	 */
	@Override
	public boolean isPauseScreen() { return false; }

	private static final int PAD = 14;
	private static final int GAP = 12;
	private static final int COLUMN = 190;
	private static final int PORTRAIT = 92;
	private static final int HEADER_H = 40;
	private static final int FOOTER_H = 34;
	private static final int FIELD_H = 18;
	private static final int LABEL_H = 11;
	/**
	 * Vertical pitch of one left-column row: an 11 px label, an 18 px box and a 3 px gap.
	 */
	private static final int ROW = 32;
	/**
	 * An 18 px box plus a 4 px gap; rightHeight drops the last gap.
	 */
	private static final int CUSTOM_ROW = 22;

	private final OpenCardPayload data;
	private final boolean editable;
	private final Limits lim;
	/**
	 * Start time of the opening animation that appear() measures against.
	 */
	private final long opened = Util.getMillis();

	// Editor state.
	private FlatEditBox name;
	private FlatEditBox surname;
	private FlatEditBox ageBox;
	private FlatEditBox heightBox;
	private FlatEditBox weightBox;
	private FlatEditBox occupation;
	private FlatEditBox genderBox;
	private FlatButton genderButton;
	private FlatTextArea bio;
	/**
	 * Sized for the hard cap of three slots; entries past lim.customSlots() stay null, which
	 * submit and markInvalid check for.
	 */
	private final FlatEditBox[] customLabel = new FlatEditBox[3];
	private final FlatEditBox[] customValue = new FlatEditBox[3];
	private FlatButton save;
	private FlatButton cancel;
	private final List<String> genderOptions = new ArrayList<>();
	private int genderIdx;
	/**
	 * An empty status makes the footer show the required-fields hint instead.
	 */
	private Component status = CommonComponents.EMPTY;
	private int statusColor = Ui.TEXT_DIM;

	// Shared layout.
	private LivingEntity entity;
	private boolean portrait;
	private int px;
	private int py;
	private int pw;
	private int ph;
	private int col;
	private int contentY;
	private int contentH;
	private int contentX;
	/**
	 * Set only by initView; the editor uses col for its widths.
	 */
	private int contentW;
	private int rightX;
	/**
	 * Editor only: it may shrink below its default of 86 on short screens.
	 */
	private int bioH;

	// View layout.
	private record Chip(String label, String value) {}
	private record Row(String label, List<FormattedCharSequence> lines) {}
	private final List<Chip> chips = new ArrayList<>();
	private final List<Row> rows = new ArrayList<>();
	private List<FormattedCharSequence> bioLines = List.of();
	private int labelCol;
	/**
	 * bioTop and bioBottom are written during rendering and read by bioMaxScroll, so scrolling
	 * uses the bounds of the last drawn frame.
	 */
	private int bioTop;
	private int bioBottom;
	/**
	 * Pixel offset; initView does not reset it, and rendering clamps it to the current maximum.
	 */
	private double bioScroll;

	public CardScreen(OpenCardPayload data) {
		super(Component.translatable(data.editable() ? "bralano.gui.title_edit" : "bralano.gui.title_view"));
		this.data = data;
		this.editable = data.editable();
		this.lim = data.limits();
	}

	/** The card's entity on the client (the own player when editing), or null when it isn't loaded. */
	private LivingEntity resolveEntity() {
		if (minecraft == null || minecraft.level == null) return null;
		if (editable) return minecraft.player;
		// A negative id means the card has no entity; an entity that isn't loaded or isn't living
		// also gives null, which turns the portrait off.
		var e = data.entityId() >= 0 ? minecraft.level.getEntity(data.entityId()) : null;
		return e instanceof LivingEntity le ? le : null;
	}

	@Override
	protected void init() {
		// Resolved again on each init, so an entity that loads later can appear after a resize.
		this.entity = resolveEntity();
		if (editable) initEditor(); else initView();
	}

	private FlatEditBox field(int x, int y, int w, String key, int max, Component hint) {
		FlatEditBox b = new FlatEditBox(font, x, y, w, FIELD_H, hint);
		b.setMaxLength(max);
		b.setHintText(hint);
		// Fills from the card, which holds any edits made before a resize.
		b.setValue(data.card().get(key));
		// Any edit clears the invalid mark left by a failed save, and goes into the card so that
		// init refills it after a resize.
		b.setResponder(s -> {
			b.setInvalid(false);
			data.card().set(key, s);
		});
		addRenderableWidget(b);
		return b;
	}

	private int rightHeight(int slots) {
		// Right column height: the bio label and box, plus a heading, an 8 px gap and the slot
		// rows when there are slots; for 3 slots with bioH 86 this is 97 + 81 = 178.
		return LABEL_H + bioH + (slots > 0 ? LABEL_H + 8 + slots * CUSTOM_ROW - 4 : 0);
	}

	/** y of a field row's box — the label sits a fixed {@link #LABEL_H} above it. */
	private int fieldY(int row) {
		// For row 2 this gives contentY + 64 + 11.
		return contentY + row * ROW + LABEL_H;
	}

	private void initEditor() {
		// Keeps an 8 px margin on each side of the screen.
		int avail = width - 16;
		// The portrait needs avail ≥ 28 + 380 + 12 + 92 + 12 = 524, so a screen at least 540 px
		// wide.
		this.portrait = entity != null && avail >= PAD * 2 + COLUMN * 2 + GAP + PORTRAIT + GAP;
		// Without the portrait the two columns share the width; for a 400 px screen avail is 384
		// and col is (384 − 28 − 12) / 2 = 172.
		this.col = portrait ? COLUMN : Math.min(COLUMN, (avail - PAD * 2 - GAP) / 2);
		this.pw = PAD * 2 + col * 2 + GAP + (portrait ? PORTRAIT + GAP : 0);
		int slots = Math.min(3, lim.customSlots());
		bioH = 86;
		int leftH = 5 * ROW - 3;
		int maxContent = height - 8 - HEADER_H - FOOTER_H - 20;
		// The bio shrinks by the overflow, but never below 36; with height 240, maxContent is 138
		// and the overflow is 178 − 138 = 40, so bioH becomes 46.
		if (rightHeight(slots) > maxContent) bioH = Math.max(36, bioH - (rightHeight(slots) - maxContent));
		// The left column's five rows need 5 × 32 − 3 = 157 px, so contentH is at least that.
		contentH = Math.max(leftH, rightHeight(slots));
		ph = HEADER_H + 10 + contentH + 10 + FOOTER_H;
		px = (width - pw) / 2;
		// Panels taller than the screen stay pinned 4 px from the top rather than going off its
		// top edge.
		py = Math.max(4, (height - ph) / 2);
		contentY = py + HEADER_H + 10;
		contentX = px + PAD + (portrait ? PORTRAIT + GAP : 0);
		rightX = contentX + col + GAP;

		// Two half-width boxes share one row with an 8 px gap; col 190 gives half 91 and x2 =
		// contentX + 99.
		int half = (col - 8) / 2;
		int x2 = contentX + col - half;
		name = field(contentX, fieldY(0), col, "name", lim.nameMax(), Component.translatable("bralano.gui.hint_name"));
		surname = field(contentX, fieldY(1), col, "surname", lim.surnameMax(), Component.translatable("bralano.gui.hint_surname"));
		ageBox = field(contentX, fieldY(2), half, "age", 5, Component.literal(lim.ageMin() + "–" + lim.ageMax()));
		heightBox = field(x2, fieldY(2), half, "height", 4, Component.literal(lim.heightMin() + "–" + lim.heightMax()));
		weightBox = field(contentX, fieldY(3), half, "weight", 5, Component.literal(lim.weightMin() + "–" + lim.weightMax()));
		ageBox.setSuffix(Component.translatable("bralano.gui.hint_age").getString());
		heightBox.setSuffix(Component.translatable("bralano.gui.cm").getString());
		weightBox.setSuffix(Component.translatable("bralano.gui.kg").getString());
		// The filter accepts only digits, including the empty string, so signs and decimals can't
		// be typed.
		for (FlatEditBox b : new FlatEditBox[] {ageBox, heightBox, weightBox}) b.setFilter(s -> s.matches("\\d*"));
		// Gender: a selector when the server lists values, a free field otherwise.
		String curGender = data.card().get("gender");
		if (!lim.genders().isEmpty()) {
			// Index 0 is the empty "unset" choice. init runs again on resize, so the list starts empty.
			genderOptions.clear();
			genderOptions.add("");
			genderOptions.addAll(lim.genders());
			// A stored gender that is not in the server's list gives indexOf −1, which falls back
			// to the unset entry 0.
			genderIdx = Math.max(0, genderOptions.indexOf(curGender));
			genderButton = FlatButton.selector(x2, fieldY(3), half, FIELD_H, genderLabel(), (b, dir) -> {
				// floorMod wraps in both directions: from index 0 with dir −1 and four options it
				// gives 3.
				genderIdx = Math.floorMod(genderIdx + dir, genderOptions.size());
				data.card().set("gender", genderOptions.get(genderIdx));
				b.setMessage(genderLabel());
			});
			addRenderableWidget(genderButton);
		} else {
			genderBox = field(x2, fieldY(3), half, "gender", lim.genderMax(), Component.translatable("bralano.gui.hint_gender"));
		}
		occupation = field(contentX, fieldY(4), col, "occupation", lim.occupationMax(),
				Component.translatable("bralano.gui.hint_occupation"));

		bio = new FlatTextArea(font, rightX, contentY + LABEL_H, col, bioH, Component.translatable("bralano.gui.hint_bio").withStyle(s -> s.withColor(0x5C6370)));
		bio.setCharacterLimit(lim.bioMax());
		bio.setValue(data.card().get("bio"));
		// Keeps the card in sync like the field responders, so the bio survives a resize.
		bio.setValueListener(s -> data.card().set("bio", s));
		addRenderableWidget(bio);

		// Skips the bio label, the bio box, the custom heading and an 8 px gap; renderEditorLabels
		// uses the same sum for the heading.
		int cy0 = contentY + LABEL_H + bioH + LABEL_H + 8;
		for (int i = 0; i < slots; i++) {
			int cy = cy0 + i * CUSTOM_ROW;
			// Slot keys run c1l/c1v to c3l/c3v, and the label box takes a fixed 70 px plus a 4 px
			// gap.
			customLabel[i] = field(rightX, cy, 70, "c" + (i + 1) + "l", lim.labelMax(),
					Component.translatable("bralano.gui.hint_custom_label"));
			customValue[i] = field(rightX + 74, cy, col - 74, "c" + (i + 1) + "v", lim.valueMax(),
					Component.translatable("bralano.gui.hint_custom_value"));
		}

		// The buttons sit 8 px below the footer rule.
		int by = py + ph - FOOTER_H + 8;
		save = new FlatButton(px + pw - PAD - 96, by, 96, 18, Component.translatable("bralano.gui.save"),
				FlatButton.Kind.PRIMARY, b -> submit());
		cancel = new FlatButton(save.getX() - 6 - 80, by, 80, 18, Component.translatable("bralano.gui.cancel"),
				FlatButton.Kind.SECONDARY, b -> onClose());
		addRenderableWidget(save);
		addRenderableWidget(cancel);
		addCloseCross();
		// Gates the first frame, since the responder below only runs on edits.
		save.active = !name.getValue().isBlank();
		// This replaces the responder that field() installed, so it repeats the invalid reset and
		// the card write as well as enabling Save only for a non-blank name.
		name.setResponder(s -> {
			name.setInvalid(false);
			data.card().set("name", s);
			if (save != null) save.active = !s.isBlank();
		});
		setInitialFocus(name);
	}

	/** A small close button in the top-right corner. */
	private void addCloseCross() {
		// A 16 px button inset 8 px from the panel's top-right corner.
		addRenderableWidget(new FlatButton(px + pw - 8 - 16, py + 8, 16, 16, Component.literal("✕"),
				FlatButton.Kind.GHOST, b -> onClose()));
	}

	private void initView() {
		CardData c = data.card();
		int avail = width - 16;
		// View mode has its own lower threshold for showing the portrait.
		this.portrait = entity != null && avail >= 330;
		// The panel is 420 px wide with the portrait and 340 without, but never wider than the
		// available space.
		this.pw = Math.min(avail, portrait ? 420 : 340);
		this.px = (width - pw) / 2;
		this.contentX = px + PAD + (portrait ? PORTRAIT + GAP : 0);
		this.contentW = px + pw - PAD - contentX;

		chips.clear();
		addChip("bralano.gui.age", c.get("age"), "");
		addChip("bralano.gui.gender", c.get("gender"), "");
		addChip("bralano.gui.height", c.get("height"), " " + Component.translatable("bralano.gui.cm").getString());
		addChip("bralano.gui.weight", c.get("weight"), " " + Component.translatable("bralano.gui.kg").getString());

		rows.clear();
		labelCol = 0;
		// The label column fits the widest label among complete pairs; pairs with an empty label
		// or value are skipped in both loops.
		for (int i = 1; i <= 3; i++) {
			String l = c.get("c" + i + "l");
			if (!l.isEmpty() && !c.get("c" + i + "v").isEmpty()) labelCol = Math.max(labelCol, font.width(l));
		}
		// Adds a 10 px gap and caps at a third of the width; a widest label of 50 with contentW
		// 300 gives 60.
		labelCol = Math.min(labelCol + 10, contentW / 3);
		for (int i = 1; i <= 3; i++) {
			String l = c.get("c" + i + "l");
			String v = c.get("c" + i + "v");
			// Labels are cut to leave 8 px before the value column, and values wrap in the width
			// that remains.
			if (!l.isEmpty() && !v.isEmpty())
				rows.add(new Row(font.plainSubstrByWidth(l, labelCol - 8), font.split(Component.literal(v), contentW - labelCol)));
		}

		List<FormattedCharSequence> lines = new ArrayList<>();
		String bioText = c.get("bio");
		if (!bioText.isEmpty()) {
			// The −1 limit keeps trailing empty strings, so blank lines and a trailing newline
			// still count as paragraphs.
			for (String paragraph : bioText.split("\n", -1)) {
				// Six pixels stay clear for the scroll rail at the right edge.
				List<FormattedCharSequence> split = font.split(Component.literal(paragraph), contentW - 6);
				// When a paragraph yields no lines, one EMPTY line is added so the blank line
				// still takes up 10 px.
				if (split.isEmpty()) lines.add(FormattedCharSequence.EMPTY);
				lines.addAll(split);
			}
		}
		bioLines = lines;

		// Chips, then rows, then a 16 px bio heading and 10 px per bio line.
		int needed = chipsHeight() + rowsHeight()
				+ (bioLines.isEmpty() ? 0 : 16 + bioLines.size() * 10);
		// Leaves room for the single "empty" message.
		if (chips.isEmpty() && rows.isEmpty() && bioLines.isEmpty()) needed = 20;
		// With the portrait, content is at least 92 + 38 = 130 px tall.
		this.contentH = Math.max(needed, portrait ? PORTRAIT + 38 : 30);
		this.ph = Math.min(height - 16, HEADER_H + 10 + contentH + 10 + FOOTER_H);
		// contentH is recomputed from the capped ph, so the bio area can be shorter than its text;
		// scrolling covers the rest. For height 200, ph is at most 184 and contentH becomes 90.
		this.contentH = ph - HEADER_H - 20 - FOOTER_H;
		this.py = Math.max(8, (height - ph) / 2);
		this.contentY = py + HEADER_H + 10;

		addRenderableWidget(new FlatButton(px + pw - PAD - 90, py + ph - FOOTER_H + 8, 90, 18,
				Component.translatable("bralano.gui.close"), FlatButton.Kind.SECONDARY, b -> onClose()));
		addCloseCross();
	}

	private void addChip(String key, String value, String suffix) {
		// Empty values add no chip; the suffix goes after the value, as in "180 cm".
		if (!value.isEmpty()) chips.add(new Chip(Component.translatable(key).getString(), value + suffix));
	}

	private int chipWidth(Chip c) {
		// The 16 covers 6 px of padding on each side and the 4 px gap between label and value.
		return font.width(c.label) + font.width(c.value) + 16;
	}

	/** Wrap chips across lines; draws them when {@code g} is given. Returns used height (0 if none). */
	private int layoutChips(GuiGraphics g, int x0, int y0) {
		if (chips.isEmpty()) return 0;
		int x = x0;
		int y = y0;
		for (Chip c : chips) {
			int w = chipWidth(c);
			// A chip wraps only when it isn't first on its line, so a chip wider than the content
			// stays alone on a line.
			if (x > x0 && x + w > x0 + contentW) {
				x = x0;
				y += 20;
			}
			if (g != null) {
				Ui.box(g, x, y, x + w, y + 16, Ui.SECTION, Ui.FIELD_BORDER);
				int tx = g.drawString(font, c.label, x + 6, y + 4, Ui.TEXT_MUTED, false);
				g.drawString(font, c.value, tx + 4, y + 4, Ui.TEXT, false);
			}
			x += w + 4;
		}
		// The last line's 16 px plus a 10 px margin; two lines of chips give 20 + 16 + 10 = 46.
		return y - y0 + 16 + 10;
	}

	private int chipsHeight() {
		// Measuring with no graphics runs the same wrap logic as drawing, so the measured height
		// matches what is drawn.
		return layoutChips(null, 0, 0);
	}

	private int rowsHeight() {
		int h = 0;
		// Each row takes at least one line of 10 px plus 4 px; a two-line value gives 24.
		for (Row r : rows) h += Math.max(1, r.lines.size()) * 10 + 4;
		// A trailing 6 px is added only when rows exist, the same as in renderViewContent.
		return rows.isEmpty() ? 0 : h + 6;
	}

	private Component genderLabel() {
		String g = genderOptions.get(genderIdx);
		// The empty option shows a dimmed "unset" text.
		return g.isEmpty()
				? Component.translatable("bralano.gui.gender_unset").withStyle(s -> s.withColor(0x5C6370))
				: Component.literal(g);
	}

	// --- Input -------------------------------------------------------------------------------------

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		// Enter and keypad Enter both count. Ctrl+Enter is consumed even when
		// saving is disabled, so it never reaches the focused field.
		if (editable && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) && hasControlDown()) {
			// While a save is pending Save is inactive, so Ctrl+Enter does nothing.
			if (save != null && save.active) submit();
			return true;
		}
		return super.keyPressed(keyCode, scanCode, modifiers);
	}

	private void submit() {
		// A fresh card, not data.card(), so the untrimmed editor state stays as typed.
		CardData c = new CardData();
		c.set("name", name.getValue().trim());
		c.set("surname", surname.getValue().trim());
		c.set("age", ageBox.getValue().trim());
		c.set("height", heightBox.getValue().trim());
		c.set("weight", weightBox.getValue().trim());
		c.set("occupation", occupation.getValue().trim());
		// The selector's value comes straight from the server's list; only the free box needs
		// trimming.
		c.set("gender", genderButton != null ? genderOptions.get(genderIdx) : genderBox.getValue().trim());
		c.set("bio", bio.getValue().trim());
		for (int i = 0; i < 3; i++) {
			// Slots beyond the limit are null and leave their keys unset.
			if (customLabel[i] == null) continue;
			c.set("c" + (i + 1) + "l", customLabel[i].getValue().trim());
			c.set("c" + (i + 1) + "v", customValue[i].getValue().trim());
		}
		// Save stays inactive until onResult re-enables it after a failure.
		save.active = false;
		status = Component.translatable("bralano.gui.saving");
		statusColor = Ui.TEXT_DIM;
		PacketDistributor.sendToServer(new SaveCardPayload(c));
	}

	/** The server's verdict: success closes with an action-bar message, failure marks the field and shows the reason. */
	public void onResult(SaveResultPayload r) {
		if (r.ok()) {
			// The client is captured before closing, and the green message is sent to the action
			// bar afterward.
			Minecraft mc = Minecraft.getInstance();
			onClose();
			if (mc.player != null)
				mc.player.displayClientMessage(Component.translatable(r.key()).withStyle(ChatFormatting.GREEN), true);
			return;
		}
		status = Component.translatable(r.key(), r.arg());
		statusColor = Ui.ERROR;
		// Save is re-enabled only for a non-blank name, the same rule the name responder uses; the
		// null checks cover a view screen.
		if (save != null) save.active = name != null && !name.getValue().isBlank();
		markInvalid(r.key());
	}

	private void markInvalid(String key) {
		// In view mode there are no fields, so nothing is marked.
		if (name == null) return;
		switch (key) {
			case "bralano.err.name_required", "bralano.err.name_taken", "bralano.err.name_cooldown" -> {
				name.setInvalid(true);
				// A taken name or a cooldown marks the surname too; a missing name marks only the
				// name box.
				if (!key.endsWith("required")) surname.setInvalid(true);
			}
			case "bralano.err.range_age" -> ageBox.setInvalid(true);
			case "bralano.err.range_height" -> heightBox.setInvalid(true);
			case "bralano.err.range_weight" -> weightBox.setInvalid(true);
			// The selector has no invalid mark, so only the free gender box is flagged.
			case "bralano.err.gender" -> { if (genderBox != null) genderBox.setInvalid(true); }
			case "bralano.err.custom_label" -> {
				for (int i = 0; i < 3; i++) {
					if (customLabel[i] == null) continue;
					// Only labels left blank next to a filled value are flagged.
					if (customLabel[i].getValue().isBlank() && !customValue[i].getValue().isBlank())
						customLabel[i].setInvalid(true);
				}
			}
			default -> {} // Other keys only show the status text.
		}
	}

	// --- Rendering ---------------------------------------------------------------------------------

	/** Maximum scroll offset of the biography in view mode. */
	private int bioMaxScroll() {
		// For example 30 lines is 300 px; in a 120 px area the maximum offset is 180.
		return Math.max(0, bioLines.size() * 10 - (bioBottom - bioTop));
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		if (!editable && bioMaxScroll() > 0) {
			// 12 px per wheel notch; scrolling down gives a negative scrollY, which increases the
			// offset.
			bioScroll = Mth.clamp(bioScroll - scrollY * 12, 0, bioMaxScroll());
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
	}

	/** Eased opening progress; the page rises eight pixels into place while the dim fades in. */
	private float appear() {
		return Ui.easeOut(Util.getMillis() - opened, 220);
	}

	@Override
	public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		// 8 px down at the start, easing to 0 as the page settles.
		int off = Math.round((1f - appear()) * 8f);
		g.pose().pushPose();
		g.pose().translate(0, off, 0);
		// The mouse y is shifted back so hover and clicks line up with the shifted widgets.
		super.render(g, mouseX, mouseY - off, partialTick);
		if (editable) renderEditorOverlay(g); // status text + hint, drawn over the widgets
		g.pose().popPose();
	}

	@Override
	public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		// The world blurred away, then a dim that fades in with the page.
		this.renderBlurredBackground(partialTick);
		float t = appear();
		// The gradient runs 16 px past the top and bottom because it is drawn under the same
		// upward-moving translation; alphas rise to 144 and 192.
		g.fillGradient(0, -16, width, height + 16,
				Ui.alpha(Ui.BACKDROP_TOP, (int) (144 * t)), Ui.alpha(Ui.BACKDROP_BOTTOM, (int) (192 * t)));
		renderPanel(g);
		// The portrait spans the whole content height on the left.
		if (portrait && entity != null) renderPortrait(g, px + PAD, contentY, px + PAD + PORTRAIT, contentY + contentH, mouseX, mouseY);
		if (editable) renderEditorLabels(g); else renderViewContent(g);
	}

	private void renderPanel(GuiGraphics g) {
		Ui.shadow(g, px, py, px + pw, py + ph);
		Ui.box(g, px, py, px + pw, py + ph, Ui.PANEL, Ui.PANEL_BORDER);
		// Header band, accent line and hairline rules.
		g.fill(px + 1, py + 1, px + pw - 1, py + HEADER_H, Ui.HEADER);
		g.fill(px + 1, py, px + pw - 1, py + 2, Ui.ACCENT);

		g.fill(px + 1, py + HEADER_H, px + pw - 1, py + HEADER_H + 1, Ui.PANEL_BORDER);
		g.fill(px + 1, py + ph - FOOTER_H, px + pw - 1, py + ph - FOOTER_H + 1, Ui.PANEL_BORDER);

		String big;
		int bigColor;
		Component sub;
		if (editable) {
			// The editor title follows the live name and surname.
			String full = (name.getValue().trim() + " " + surname.getValue().trim()).trim();
			big = full.isEmpty() ? Component.translatable("bralano.gui.new_character").getString() : full;
			bigColor = full.isEmpty() ? Ui.TEXT_MUTED : Ui.TEXT;
			sub = Component.translatable("bralano.gui.subtitle_edit");
		} else {
			big = data.title();
			String occ = data.card().get("occupation");
			sub = occ.isEmpty() ? Component.translatable("bralano.gui.subtitle_view") : Component.literal(occ);
			bigColor = Ui.TEXT;
		}
		int maxW = pw - PAD * 2 - 24; // leave room for the close cross
		bigText(g, big, px + PAD, py + 9, bigColor, maxW);
		// The accent color is used only when the view shows an occupation.
		int subColor = !editable && !data.card().get("occupation").isEmpty() ? Ui.ACCENT : Ui.TEXT_MUTED;
		g.drawString(font, trim(sub.getString(), maxW), px + PAD, py + 27, subColor, false);
	}

	private String trim(String s, int maxW) {
		if (font.width(s) <= maxW) return s;
		// Makes room for the ellipsis, so the result still fits maxW.
		return font.plainSubstrByWidth(s, maxW - font.width("…")) + "…";
	}

	/** Draws the title at 1.5× scale, trimmed to fit. */
	private void bigText(GuiGraphics g, String s, int x, int y, int color, int maxW) {
		final float scale = 1.5f;
		// The text is drawn scaled by 1.5, so it is measured against maxW / 1.5; 300 px allows 200
		// unscaled.
		String shown = trim(s, (int) (maxW / scale));
		g.pose().pushPose();
		g.pose().translate(x, y, 0);
		g.pose().scale(scale, scale, 1f);
		g.drawString(font, shown, 0, 0, color, false);
		g.pose().popPose();
	}

	/** The portrait: a framed box with a soft gradient and the entity following the mouse. */
	private void renderPortrait(GuiGraphics g, int x1, int y1, int x2, int y2, int mouseX, int mouseY) {
		Ui.box(g, x1, y1, x2, y2, Ui.SECTION, Ui.FIELD_BORDER);
		// A faint tint fading in over the lower half of the frame.
		g.fillGradient(x1 + 1, y1 + (y2 - y1) / 2, x2 - 1, y2 - 1, 0x00E0B25C, 0x28E0B25C);

		final int bottom = y2 - 6;
		// Larger frames give larger models, held between 18 and 60; a 124 px span gives 114 / 2.1
		// ≈ 54.
		int scale = Mth.clamp((int) ((bottom - y1 - 10) / 2.1f), 18, 60);
		Minecraft mc = Minecraft.getInstance();
		boolean hide = mc.options.hideGui;
		mc.options.hideGui = true; // render the entity with the GUI hidden
		// finally restores the player's hideGui setting even if drawing the entity throws.
		try {
			InventoryScreen.renderEntityInInventoryFollowsMouse(g, x1 + 2, y1 + 6, x2 - 2, bottom, scale, 0.0625f, mouseX, mouseY, entity);
		} finally {
			mc.options.hideGui = hide;
		}
	}

	private void label(GuiGraphics g, String key, int x, int y, boolean required) {
		int end = g.drawString(font, Component.translatable(key), x, y, Ui.TEXT_DIM, false);
		// The asterisk goes 2 px after the end of the drawn label.
		if (required) g.drawString(font, "*", end + 2, y, Ui.ACCENT, false);
	}

	private void renderEditorLabels(GuiGraphics g) {
		int half = (col - 8) / 2;
		int x2 = contentX + col - half;
		label(g, "bralano.gui.name", contentX, contentY, true);
		label(g, "bralano.gui.surname", contentX, contentY + ROW, false);
		label(g, "bralano.gui.age", contentX, contentY + ROW * 2, false);
		label(g, "bralano.gui.height", x2, contentY + ROW * 2, false);
		label(g, "bralano.gui.weight", contentX, contentY + ROW * 3, false);
		label(g, "bralano.gui.gender", x2, contentY + ROW * 3, false);
		label(g, "bralano.gui.occupation", contentX, contentY + ROW * 4, false);

		int y = contentY;
		label(g, "bralano.gui.bio", rightX, y, false);
		String counter = bio.getValue().length() + "/" + lim.bioMax();
		// Red at or past the limit and accent above 90 %; with a limit of 1000, 901 is accent and
		// 1000 is red.
		int counterColor = bio.getValue().length() >= lim.bioMax() ? Ui.ERROR
				: bio.getValue().length() > lim.bioMax() * 0.9 ? Ui.ACCENT : Ui.TEXT_MUTED;
		g.drawString(font, counter, rightX + col - font.width(counter), y, counterColor, false);
		// Moves to the first custom row, the same y as cy0 in initEditor, so the heading lands one
		// label height above it.
		y += LABEL_H + bioH + LABEL_H + 8;
		if (Math.min(3, lim.customSlots()) > 0) label(g, "bralano.gui.custom", rightX, y - LABEL_H, false);
	}

	/** Footer text: the save status, or the required-fields hint. */
	private void renderEditorOverlay(GuiGraphics g) {
		int x = px + PAD;
		int y = py + ph - FOOTER_H + 13;
		// The text must end 10 px left of Cancel, so this overlay needs the editor's buttons.
		int maxX = cancel.getX() - 10;
		boolean hasStatus = !status.getString().isEmpty();
		Component text = hasStatus ? status : Component.translatable("bralano.gui.required_hint");
		int color = hasStatus ? statusColor : Ui.TEXT_MUTED;
		// Text wider than the space left of the buttons scrolls instead of overlapping them.
		if (font.width(text) <= maxX - x)
			g.drawString(font, text, x, y, color, false);
		else
			AbstractWidget.renderScrollingString(g, font, text, x, y - 1, maxX, y + 9, color);
	}

	private void renderViewContent(GuiGraphics g) {
		int y = contentY;
		if (chips.isEmpty() && rows.isEmpty() && bioLines.isEmpty()) {
			g.drawString(font, Component.translatable("bralano.gui.empty"), contentX, y + 2, Ui.TEXT_MUTED, false);
			return;
		}
		y += layoutChips(g, contentX, y);
		for (Row r : rows) {
			g.drawString(font, r.label, contentX, y, Ui.TEXT_MUTED, false);
			int ly = y;
			for (FormattedCharSequence line : r.lines) {
				g.drawString(font, line, contentX + labelCol, ly, Ui.TEXT, false);
				ly += 10;
			}
			y += Math.max(1, r.lines.size()) * 10 + 4;
		}
		if (!rows.isEmpty()) y += 6;
		if (bioLines.isEmpty()) return;
		// Heading with a hairline rule, then the scissored, scrollable biography with a thin rail + thumb.
		int end = g.drawString(font, Component.translatable("bralano.gui.bio"), contentX, y, Ui.TEXT_DIM, false);
		g.fill(end + 6, y + 4, contentX + contentW, y + 5, Ui.PANEL_BORDER);
		y += 16;
		bioTop = y;
		bioBottom = contentY + contentH;
		// The clamp runs after bioTop and bioBottom are set, so a resize that enlarges the area
		// can't leave the text scrolled past its end.
		bioScroll = Mth.clamp(bioScroll, 0, bioMaxScroll());
		g.enableScissor(contentX, bioTop, contentX + contentW, bioBottom);
		int ly = bioTop - (int) bioScroll;
		for (FormattedCharSequence line : bioLines) {
			// Lines fully outside the clip area are skipped; the scissor trims partial ones.
			if (ly + 10 > bioTop && ly < bioBottom)
				g.drawString(font, line, contentX, ly, 0xFFD5D9E0, false);
			ly += 10;
		}
		g.disableScissor();
		int max = bioMaxScroll();
		if (max > 0) {
			int track = bioBottom - bioTop;
			// The thumb is proportional to the visible share, at least 10 px; a 100 px track over
			// 300 px of text gives 33.
			int bar = Math.max(10, track * track / (bioLines.size() * 10));
			// Maps the offset onto the free track; at offset max the thumb touches the bottom.
			int by = bioTop + (int) (bioScroll * (track - bar) / max);
			int sx = contentX + contentW - 2;
			g.fill(sx, bioTop, sx + 2, bioBottom, 0x30FFFFFF);
			g.fill(sx, by, sx + 2, by + bar, Ui.TEXT_MUTED);
		}
	}
}
